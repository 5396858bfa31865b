/*
 * The engine stand-in: plays the C++ game, which is not part of this project. Its main is the
 * start (mvn -q test-compile exec:exec@start -Dscript=FILE -Dreply=FILE): Robolectric plays
 * Android, Host launches GameActivity as a device would, VersionServer answers the version check
 * with the reply file, and then the script is played. Each script line is one TRJNI call, its
 * method's name and then its arguments (byte[] as hex; a last String argument takes the rest of
 * the line, and is "" when missing), or one of these lines for the device's part:
 *   wait N            N seconds pass, so delayed and background work runs
 *   photo | photo cancel    the camera or gallery app takes a picture, or the user backs out
 *   download running | download done | download foreign
 *                     the pending download runs, or finishes signed like the app or by another
 *   dialog LABEL      presses that button on the dialog that shows
 *   handler N         sends message N to the activity's handler
 *   key N             presses key N (4 is Back)
 *   link URL          the web overlay is asked to open URL
 * Lines starting with # are comments. Each call's answer and the natives it caused are printed.
 */
package gamestub;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.drasaro.lty2.TRActivity;
import com.drasaro.lty2.TRJNI;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public final class Engine {

	public static void main(String[] args) {
		System.setProperty("script", args[0]);
		Result result = JUnitCore.runClasses(Play.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("engine: " + failure.getTrace());
		}
		// Robolectric leaves threads running
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Play {
		@Test
		public void play() throws Exception {
			ShadowTRJNI.echo = true;
			String reply = System.getProperty("reply");
			VersionServer.reply = reply == null ? "" : new String(Files.readAllBytes(Paths.get(reply)), StandardCharsets.UTF_8);
			System.out.println("engine: version server " + VersionServer.url() + " answers with " + reply);
			System.out.println("engine: launching GameActivity");
			Host.launch();
			Host.settle();
			List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8);
			for (String line : lines) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				run(line);
				Host.settle();
			}
		}
	}

	static void run(String line) throws Exception {
		String[] words = line.split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "wait":
			Host.waitSeconds(Double.parseDouble(rest));
			return;
		case "photo":
			Host.answerPhoto(!rest.equals("cancel"));
			return;
		case "download":
			Host.setDownloads(rest.equals("running") ? DownloadManager.STATUS_RUNNING : DownloadManager.STATUS_SUCCESSFUL,
					rest.equals("foreign") ? Host.FOREIGN_SIGNATURE : Host.OWN_SIGNATURE);
			return;
		case "dialog":
			Host.clickDialog(rest);
			return;
		case "handler":
			TRActivity.getActivity().handler.sendEmptyMessage(Integer.parseInt(rest));
			return;
		case "key":
			int key = Integer.parseInt(rest);
			System.out.println("  = " + TRActivity.getActivity().onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
			return;
		case "link":
			WebView web = Host.webView();
			System.out.println("  = " + shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, rest));
			return;
		default:
			call(words[0], rest);
		}
	}

	/** Calls the TRJNI method of that name, as the C++ game does, and prints its answer. */
	static void call(String name, String rest) throws Exception {
		for (Method m : TRJNI.class.getMethods()) {
			if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers()) || Modifier.isNative(m.getModifiers())) {
				continue;
			}
			Class<?>[] types = m.getParameterTypes();
			String[] words = rest.isEmpty() ? new String[0] : rest.split(" ", types.length);
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				// a missing last String argument is "", as when the game passes an empty order
				args[i] = i == words.length && i == types.length - 1 && types[i] == String.class ? "" : parse(types[i], words[i]);
			}
			Object answer = m.invoke(null, args);
			if (name.equals("beginRecorder") && Boolean.TRUE.equals(answer)) {
				Host.recordingStarted();
			} else if (name.equals("stopRecorder") && answer != null) {
				Host.recordingStopped((String) answer);
			}
			if (m.getReturnType() != void.class) {
				System.out.println("  = " + answer);
			}
			return;
		}
		throw new IllegalArgumentException("TRJNI has no method " + name);
	}

	private static Object parse(Class<?> type, String word) {
		if (type == int.class) {
			return Integer.parseInt(word);
		} else if (type == float.class) {
			return Float.parseFloat(word);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(word);
		} else if (type == byte[].class) {
			return Hex.decode(word);
		}
		return word;
	}
}
