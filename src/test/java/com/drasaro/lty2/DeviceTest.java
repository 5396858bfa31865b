/*
 * Robolectric tests of the device services that the engine reaches through TRJNI, from the ids in
 * the login string to recording and the head photo. Each test clears the recorded TRJNI calls,
 * launches GameActivity through Host and points TRJNI's writable path at the app's files
 * directory, so the file names a test passes resolve there.
 */
package com.drasaro.lty2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.drasaro.lty2.holdem2.GameActivity;

import gamestub.Host;
import gamestub.ShadowTRJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** The device's ids, screen, vibration, voice, head photo and queries. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	/**
	 * Group 1 is the Eqid, whose fields split on '|'; group 2 is the one-digit operator; group 3
	 * is IsMultiply, 0 or 1. The spaces around IsMultiply's '=' are matched as written, so the
	 * login string must carry them.
	 */
	private static final Pattern LOGIN = Pattern.compile(
			"<root cfgVer=\"1.306\" Eqid=\"([^\"]*)\" TelecomOperator=\"(\\d)\" IsMultiply = \"([01])\"/>");

	private GameActivity activity;
	private String dir;

	@Before
	public void setUp() {
		ShadowTRJNI.reset();
		activity = Host.launch();
		dir = activity.getFilesDir().getPath() + "/";
		TRJNI.setWriteEnablePath(dir);
	}

	/**
	 * Fails the test unless the whole login string for version 1.306 matches LOGIN, then hands
	 * back the matcher for its groups.
	 */
	private static Matcher login() {
		Matcher m = LOGIN.matcher(TRJNI.getLoginString("1.306"));
		assertTrue(m.matches());
		return m;
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void theLoginStringCarriesTheDeviceIdsAndTellsARunBefore() {
		Matcher first = login();
		assertTrue(first.group(1), first.group(1).startsWith("robolectric|" + Host.IMEI + "|"));
		assertEquals("1", first.group(2));
		assertEquals("0", first.group(3));

		// A new device ID must not change the Eqid, which stays as first made, while IsMultiply
		// turns to 1 because a login string was made before.
		shadowOf(telephony()).setDeviceId("860000000000999");
		Matcher second = login();
		assertEquals("kept in clientinfo", first.group(1), second.group(1));
		assertEquals("1", second.group(3));
	}

	@Test
	public void aDeviceWithoutIdsGetsRandomOnesAndTheOperatorFollowsTheImsi() {
		shadowOf(telephony()).setDeviceId(null);
		WifiInfo noMac = ShadowWifiInfo.newInstance();
		shadowOf(noMac).setMacAddress(null);
		shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(noMac);
		// With neither a device ID nor a Wi-Fi MAC, both id fields of the Eqid are RND followed by
		// eight lowercase hex digits.
		String[] eqid = login().group(1).split("\\|");
		assertTrue(eqid[1], eqid[1].matches("RND[0-9a-f]{8}"));
		assertTrue(eqid[2], eqid[2].matches("RND[0-9a-f]{8}"));

		// The operator digit follows the IMSI's prefix: 46001 gives 2, 46005 gives 3, and a prefix
		// outside these, such as 310260, falls back to 1.
		shadowOf(telephony()).setSubscriberId("460011234567890");
		assertEquals("2", login().group(2));
		shadowOf(telephony()).setSubscriberId("460051234567890");
		assertEquals("3", login().group(2));
		shadowOf(telephony()).setSubscriberId("310260000000000");
		assertEquals("unknown: China Mobile", "1", login().group(2));
	}

	@Test
	public void screenLightAndVibration() {
		TRJNI.setAndroidScreenKeepOn(1);
		// The window change only shows after Host.idle(0) lets queued work run, so each check of
		// the flags follows one.
		Host.idle(0);
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		TRJNI.setAndroidScreenKeepOn(0);
		Host.idle(0);
		flags = activity.getWindow().getAttributes().flags;
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		TRJNI.setDeviceLight(50);
		Host.idle(0);
		assertEquals(0.65f, activity.getWindow().getAttributes().screenBrightness, 1e-6);

		TRJNI.shakeNormal();
		Host.idle(0);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern 100, 300, 100 ms plays once, as a repeat of -1 means.
		assertArrayEquals(new long[] { 100, 300, 100 }, shadowOf(vibrator).getPattern());
		assertEquals(-1, shadowOf(vibrator).getRepeat());
	}

	@Test
	public void aRecordingIsKeptPlayedAndTimed() {
		assertTrue(TRJNI.beginRecorder("a.amr"));
		String path = TRJNI.stopRecorder();
		assertEquals(dir + "a.amr", path);
		Host.recorded(path, 2500);

		TRJNI.playRecorder(path);
		// Read by reflection from TRPlatform_Android's private static mediaPlayer, so renaming
		// that field breaks this test.
		MediaPlayer player = ReflectionHelpers.getStaticField(TRPlatform_Android.class, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// After Host.recorded(path, 2500), getRecorderTimes answers 2.5, so the time comes back in
		// seconds.
		assertEquals(2.5f, TRJNI.getRecorderTimes(path), 1e-6);
	}

	/** A microphone that another app holds: the recorder does not start. */
	@Implements(MediaRecorder.class)
	public static class ShadowBusyMediaRecorder extends ShadowMediaRecorder {
		/**
		 * Throwing from start is how beginRecorder is made to fail; beginRecorder must catch this
		 * exception for the test to see false.
		 */
		@Implementation
		@Override
		protected void start() {
			throw new IllegalStateException("microphone busy");
		}
	}

	@Test
	@Config(shadows = ShadowBusyMediaRecorder.class)
	public void aRecorderThatFailsToStartGivesFalse() {
		assertFalse(TRJNI.beginRecorder("a.amr"));
		assertEquals(null, TRJNI.stopRecorder());
	}

	/**
	 * Checks that the first onSelectPhotoEnd call carried the path, that the file begins with the
	 * JPEG start bytes FF D8 and is 122 by 122, the size CropperActivity scales to, then clears
	 * the records so the next photo's call comes first again.
	 */
	private void assertHeadPhoto(String path) throws IOException {
		assertEquals(path, ShadowTRJNI.calls("onSelectPhotoEnd").get(0).args[0]);
		byte[] jpeg = Files.readAllBytes(new File(path).toPath());
		assertEquals((byte) 0xff, jpeg[0]);
		assertEquals((byte) 0xd8, jpeg[1]);
		java.awt.image.BufferedImage image = ImageIO.read(new File(path));
		assertEquals(122, image.getWidth());
		assertEquals(122, image.getHeight());
		ShadowTRJNI.reset();
	}

	@Test
	public void theHeadPhotoIsCroppedToASquareFromTheCameraOrTheGallery() throws IOException {
		TRJNI.selectPhotoFromCarme("head.jpg");
		// Host.settle lets the photo request reach its activity before Host.answerPhoto(true)
		// answers it with a picture.
		Host.settle();
		assertTrue(Host.answerPhoto(true));
		assertHeadPhoto(dir + "head.jpg");

		TRJNI.selectPhotoFromPhoto("head2.jpg");
		Host.settle();
		assertTrue(Host.answerPhoto(true));
		assertHeadPhoto(dir + "head2.jpg");

		TRJNI.selectPhotoFromPhoto("head3.jpg");
		Host.settle();
		// A declined answer takes the RESULT_CANCELED path, and onSelectPhotoEnd then carries null
		// in place of a path.
		assertTrue(Host.answerPhoto(false));
		assertEquals(null, ShadowTRJNI.calls("onSelectPhotoEnd").get(0).args[0]);
	}

	@Test
	public void queriesAnswerAsTheClientIsBuilt() {
		assertFalse(TRJNI.isAppInstalled("com.tencent.mm"));
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		assertTrue(TRJNI.isAppInstalled("com.tencent.mm"));

		assertEquals("1.306", TRJNI.getAndroidClientVersionText());
		assertTrue(TRJNI.isOnlyThreePartyPayment());
		assertFalse(TRJNI.EndGame());
		assertFalse(TRJNI.getClientBInner());
		assertEquals(ManagerClientVersion.BugReport, ManagerClientVersion.getBugReport());
	}

	@Test
	public void theBankConfigComesFromTheAssets() {
		assertEquals("RELEASE", BankConfigUtil.getInstance(activity).getTargetStage());
	}
}
