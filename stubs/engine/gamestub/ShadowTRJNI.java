/*
 * Stand-in for the C++ game's side of TRJNI: the native methods that the game implements. It is a
 * Robolectric shadow, registered in robolectric.properties, so it answers in the tests and in the
 * start alike. getClientVersion and getUserId answer from the settings clientVersion and userId
 * (system properties that pom.xml sets, 1.306 and 10001 unless given); getPublicUrl answers with the version-server
 * stand-in's address on 127.0.0.1. Every call is recorded, and printed when echo is on, with its
 * arguments: SendData as its key, length and the hex of its bytes.
 */
package gamestub;

import com.drasaro.lty2.TRJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(TRJNI.class)
public class ShadowTRJNI {

	/** One native call that the Java side made; SendData keeps a copy of its len bytes. */
	public static final class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(name).append('(');
			for (int i = 0; i < args.length; i++) {
				sb.append(i > 0 ? ", " : "");
				sb.append(args[i] instanceof byte[] ? Hex.encode((byte[]) args[i]) : String.valueOf(args[i]));
			}
			return sb.append(')').toString();
		}
	}

	private static final List<Call> calls = new ArrayList<Call>();
	public static volatile boolean echo;

	public static synchronized void reset() {
		calls.clear();
	}

	/** The recorded calls of one native, oldest first. */
	public static synchronized List<Call> calls(String name) {
		List<Call> found = new ArrayList<Call>();
		for (Call c : calls) {
			if (c.name.equals(name)) {
				found.add(c);
			}
		}
		return found;
	}

	private static synchronized void record(String name, Object... args) {
		Call call = new Call(name, args);
		calls.add(call);
		if (echo) {
			System.out.println("  native " + call);
		}
	}

	private static <T> T answer(String name, T value) {
		record(name, "-> " + value);
		return value;
	}

	@Implementation
	protected static void SendData(int key, byte[] datas, int len) {
		record("SendData", key, len, Arrays.copyOf(datas, len));
	}

	@Implementation
	protected static void createUpdateDlg(String uUrl, boolean forceUpdate) {
		record("createUpdateDlg", uUrl, forceUpdate);
	}

	@Implementation
	protected static void showToastString(String uUrl) {
		record("showToastString", uUrl);
	}

	@Implementation
	protected static void createPublishNotice(String notice) {
		record("createPublishNotice", notice);
	}

	@Implementation
	protected static void onOpenShopFromWeb() {
		record("onOpenShopFromWeb");
	}

	@Implementation
	protected static void onFastGame() {
		record("onFastGame");
	}

	@Implementation
	protected static void showInstallTips() {
		record("showInstallTips");
	}

	@Implementation
	protected static String getClientVersion() {
		return answer("getClientVersion", System.getProperty("clientVersion"));
	}

	@Implementation
	protected static void continueRunningGame() {
		record("continueRunningGame");
	}

	@Implementation
	protected static void quitGame() {
		record("quitGame");
	}

	@Implementation
	protected static int getUserId() {
		return answer("getUserId", Integer.getInteger("userId"));
	}

	@Implementation
	protected static void requestPayOrderFailed(int reqId, int reason) {
		record("requestPayOrderFailed", reqId, reason);
	}

	@Implementation
	protected static void onSelectPhotoEnd(String imagePath) {
		record("onSelectPhotoEnd", imagePath);
	}

	@Implementation
	protected static void onFastHappyGame() {
		record("onFastHappyGame");
	}

	@Implementation
	protected static void setMusicAndEffectsOpen(boolean bOpen) {
		record("setMusicAndEffectsOpen", bOpen);
	}

	@Implementation
	protected static String getPublicUrl() {
		return answer("getPublicUrl", VersionServer.url());
	}

	@Implementation
	protected static void regiestReceiveMessage(int reqId) {
		record("regiestReceiveMessage", reqId);
	}
}
