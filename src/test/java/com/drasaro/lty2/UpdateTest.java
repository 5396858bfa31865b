/*
 * Runs the client version check against a stubbed version server and checks what each reply leads
 * to: the update dialog, the bulletin, the install tip or a toast, each after its own delay. It
 * also presses the buttons of the update dialog, the install tip and the Java dialogs. It then
 * checks the preferences they record, the DownloadManager request and the install intent. setUp
 * launches the activity, clears both static dialog instances and the first-open flag, and sets the
 * client clock to now, so each test starts with no dialog.
 */
package com.drasaro.lty2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.drasaro.lty2.holdem2.ClientUpdateDlg;
import com.drasaro.lty2.holdem2.GameActivity;
import com.drasaro.lty2.holdem2.TipInstallDlg;
import com.drasaro.lty2.pusher.DownloadTask;
import com.drasaro.lty2.pusher.LocalPusher;
import com.drasaro.lty2.util.Util;

import gamestub.Host;
import gamestub.ShadowTRJNI;
import gamestub.VersionServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** The version check, the update and install dialogs' answers, the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * The file name ends in the version; the Later test checks that the download task takes this
	 * last path segment as its file name.
	 */
	private static final String APK = "http://127.0.0.1/holdem-1.400.apk";

	private GameActivity activity;
	private SharedPreferences user;

	@Before
	public void setUp() {
		ShadowTRJNI.reset();
		activity = Host.launch();
		// The preference file the update code reads and writes: ask times, download id, downloaded
		// version, URL and path.
		user = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Not the first open, so the up-to-date toast is allowed; one test sets the flag again to
		// show it suppressed.
		TRActivity.mIsFirstOpenApp = false;
		// Util.clientTime is the clock the once-a-day rules compare against; several tests replace
		// it with fixed values.
		Util.clientTime = System.currentTimeMillis();
		ClientUpdateDlg.This = null;
		TipInstallDlg.This = null;
	}

	/**
	 * Builds a version reply. A version alone gives the optional update dialog (second argument
	 * false), a latestVersion the forced one (true), and both empty give the up-to-date toast, as
	 * eachBranchOfTheReplyGivesItsDialog shows.
	 */
	private static String reply(String version, String latest, String bulletin) {
		return "<root><version version=\"" + version + "\" latestVersion=\"" + latest
				+ "\" Imprint=\"牌桌更流畅\" Bulletin=\"" + bulletin + "\" downUrl=\"" + APK + "\"/></root>";
	}

	/** The version check as TRJNI starts it, but on this thread, then dialogs due after s seconds. */
	private void check(String reply, double seconds) {
		VersionServer.reply = reply;
		// Reset before each check so the counts read afterwards see only this check's calls.
		ShadowTRJNI.reset();
		// Called directly instead of through TRJNI so the request runs on the test thread; the
		// idle that follows then runs the delayed dialogs.
		Util.getServerVersionInfo("1.306");
		// Seconds become milliseconds of looper time, for example 1.9 becomes 1900 ms.
		Host.idle((long) (seconds * 1000));
	}

	private int count(String name) {
		// The number of calls to that method the TRJNI shadow has recorded since its last reset.
		return ShadowTRJNI.calls(name).size();
	}

	private Intent nextStarted() {
		// Pops the next activity start Robolectric recorded, or null when none is left.
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	private void assertInstallIntent(Intent i) {
		assertNotNull(i);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
	}

	@Test
	public void requestClientVersionAsksTheServerAndShowsTheBulletinAndTheDialog() throws InterruptedException {
		VersionServer.reply = reply("", "1.400", "周末比赛");
		// This entry point runs the request off the test thread, so the test polls for the
		// bulletin instead of idling the looper.
		TRJNI.requestClientVersion("1.306");
		assertTrue(Host.waitUntil(() -> count("createPublishNotice") == 1));

		// The query carries game type, channel, client version and an Eqid built from the device
		// model and the IMEI.
		assertTrue(VersionServer.lastQuery, VersionServer.lastQuery.startsWith(
				"GameType=3522_10&Channel=35&Version=1.306&Eqid=robolectric|" + Host.IMEI + "|"));
		assertEquals("周末比赛", ShadowTRJNI.calls("createPublishNotice").get(0).args[0]);
		// The dialog gets the imprint text and true, because only latestVersion is set.
		assertEquals("[牌桌更流畅, true]", java.util.Arrays.toString(ShadowTRJNI.calls("createUpdateDlg").get(0).args));
	}

	@Test
	public void eachBranchOfTheReplyGivesItsDialog() {
		// 1.9 s and then 0.1 s more: the dialog is posted 2 s after the reply.
		check(reply("", "1.400", ""), 1.9);
		assertEquals("not before 2 s", 0, count("createUpdateDlg"));
		Host.idle(100);
		assertEquals(true, ShadowTRJNI.calls("createUpdateDlg").get(0).args[1]);

		check(reply("1.400", "", "周末比赛"), 2);
		assertEquals(false, ShadowTRJNI.calls("createUpdateDlg").get(0).args[1]);
		// The bulletin is posted 5 s after the reply, so it is absent at 2 s and present after 3 s
		// more.
		assertEquals("the bulletin waits 5 s", 0, count("createPublishNotice"));
		Host.idle(3000);
		assertEquals(1, count("createPublishNotice"));

		check(reply("1.400", "1.400", ""), 2);
		check(reply("", "", ""), 2);
		assertEquals("当前为最新版本！", ShadowTRJNI.calls("showToastString").get(0).args[0]);
		// With the first-open flag set, the same up-to-date reply gives no toast.
		TRActivity.mIsFirstOpenApp = true;
		check(reply("", "", ""), 2);
		assertEquals("not on the first open", 0, count("showToastString"));
	}

	@Test
	public void theOptionalUpdateIsOfferedOnceADay() {
		// A fixed morning time: an ask made one hour earlier falls on the same calendar day, so
		// the optional dialog is held back.
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.MARCH, 10, 9, 0);
		Util.clientTime = day.getTimeInMillis();
		user.edit().putLong("AskDownloadTime", day.getTimeInMillis() - 3600000).commit();
		check(reply("1.400", "", ""), 2);
		assertEquals("asked today", 0, count("createUpdateDlg"));

		// An ask one day earlier in the same year lets the dialog show again.
		day.add(Calendar.DAY_OF_YEAR, -1);
		user.edit().putLong("AskDownloadTime", day.getTimeInMillis()).commit();
		check(reply("1.400", "", ""), 2);
		assertEquals("asked yesterday", 1, count("createUpdateDlg"));

		// Asked on the last day of one year and checked on the first of the next: the day of year
		// drops, yet the dialog shows, so a change of year counts as a new day.
		day.set(2025, Calendar.DECEMBER, 31, 9, 0);
		user.edit().putLong("AskDownloadTime", day.getTimeInMillis()).commit();
		day.set(2026, Calendar.JANUARY, 1, 9, 0);
		Util.clientTime = day.getTimeInMillis();
		check(reply("1.400", "", ""), 2);
		assertEquals("asked last year", 1, count("createUpdateDlg"));
	}

	@Test
	public void aFinishedDownloadGivesTheInstallTip() throws Exception {
		// A finished download, signed with the app's own key, turns the forced reply into the
		// install tip instead of the update dialog.
		ClientUpdateDlg.AddDownloadTask(APK, "");
		Host.setDownloads(DownloadManager.STATUS_SUCCESSFUL, Host.OWN_SIGNATURE);
		check(reply("", "1.400", ""), 2);
		assertEquals(1, count("showInstallTips"));
		assertEquals(0, count("createUpdateDlg"));

		// With the downloaded version recorded, the optional reply also gives the tip, until
		// AskInstallTime falls on today.
		user.edit().putString("downloadClientVersion", "1.400").commit();
		check(reply("1.400", "", ""), 2);
		assertEquals("a version, not asked today", 1, count("showInstallTips"));
		user.edit().putLong("AskInstallTime", Util.clientTime).commit();
		check(reply("1.400", "", ""), 2);
		assertEquals("asked today", 0, count("showInstallTips"));
	}

	@Test
	public void repliesThatDoNothing() {
		// Empty, two version nodes, no version node, non-XML and null: none shows anything, even 6
		// s later, past the 5 s bulletin delay.
		check("", 6);
		check("<root><version version=\"1.400\"/><version version=\"1.401\"/></root>", 6);
		check("<root/>", 6);
		check("not xml", 6);
		check(null, 6);
		// The message lists the recorded calls if any dialog was shown.
		assertEquals(ShadowTRJNI.calls("createUpdateDlg").toString(), 0, count("createUpdateDlg"));
		for (String name : new String[] { "createPublishNotice", "showInstallTips", "showToastString" }) {
			assertEquals(name, 0, count(name));
		}
	}

	@Test
	public void updateNowDownloadsThenSaysItRunsThenInstalls() throws Exception {
		// Update Now with no download yet enqueues the APK with DownloadManager and records the
		// id, version and URL in the preferences.
		new ClientUpdateDlg("牌桌更流畅", "1.400", APK);
		TRJNI.onBtnClickedFromInstallDlg("@Button_UpdateNow");
		long id = user.getLong("downloadId", 0);
		assertEquals(activity.updataManager.downId, id);
		assertEquals(Uri.parse(APK), shadowOf(shadowOf((DownloadManager) activity.getSystemService(
				Context.DOWNLOAD_SERVICE)).getRequest(id)).getUri());
		assertEquals("1.400", user.getString("downloadClientVersion", null));
		assertEquals(APK, user.getString("downloadURL", null));
		assertEquals("正在为您下载新版本，下载完毕后将提示您安装。", ShadowTRJNI.calls("showToastString").get(0).args[0]);

		// With the download reported as running, the same button only shows a toast.
		Host.setDownloads(DownloadManager.STATUS_RUNNING, Host.OWN_SIGNATURE);
		new ClientUpdateDlg("牌桌更流畅", "1.400", APK);
		TRJNI.onBtnClickedFromInstallDlg("@Button_UpdateNow");
		assertEquals("下载中！", ShadowTRJNI.calls("showToastString").get(1).args[0]);

		// Once the download has succeeded, the button starts the install; earlier start intents
		// are drained first so nextStarted returns the new one.
		Host.setDownloads(DownloadManager.STATUS_SUCCESSFUL, Host.OWN_SIGNATURE);
		while (nextStarted() != null) {
		}
		new ClientUpdateDlg("牌桌更流畅", "1.400", APK);
		TRJNI.onBtnClickedFromInstallDlg("@Button_UpdateNow");
		assertInstallIntent(nextStarted());
	}

	@Test
	public void laterAndCloseRecordTheAskTimeOrQuitAForcedUpdate() {
		// Later records clientTime as AskDownloadTime and passes the URL to the push service as
		// its download task.
		Util.clientTime = 123456789L;
		new ClientUpdateDlg("牌桌更流畅", "1.400", APK);
		TRJNI.onBtnClickedFromInstallDlg("@Button_NextTime");
		assertEquals(123456789L, user.getLong("AskDownloadTime", 0));
		// The service keeps the task in a private field, so it is read by reflection.
		DownloadTask task = ReflectionHelpers.getField(Host.service(LocalPusher.class.getName()).get(), "mDownloadTask");
		assertEquals(APK, task.getUrl());
		assertEquals("holdem-1.400.apk", task.getFileName());

		Util.clientTime = 223456789L;
		new ClientUpdateDlg("牌桌更流畅", "1.400", APK);
		TRJNI.onBtnClickedFromInstallDlg("@Button_Close");
		assertEquals(223456789L, user.getLong("AskDownloadTime", 0));
		assertEquals(0, count("quitGame"));

		// A forced dialog (fourth argument true): Close quits the game and leaves AskDownloadTime
		// at the earlier value.
		Util.clientTime = 323456789L;
		new ClientUpdateDlg("牌桌更流畅", "", APK, true);
		TRJNI.onBtnClickedFromInstallDlg("@Button_Close");
		assertEquals(223456789L, user.getLong("AskDownloadTime", 0));
		assertEquals(1, count("quitGame"));
	}

	@Test
	public void theInstallTipInstallsOrRecordsTheAskTimeAndCleanUpdateTimeClearsBoth() throws Exception {
		// installOrNot(true) starts the install; false records AskInstallTime, unless the tip is
		// forced, in which case it quits. Idling runs the posted work.
		ClientUpdateDlg.AddDownloadTask(APK, "1.400");
		Host.setDownloads(DownloadManager.STATUS_SUCCESSFUL, Host.OWN_SIGNATURE);
		while (nextStarted() != null) {
		}
		new TipInstallDlg(false);
		TRJNI.installOrNot(true);
		Host.idle(0);
		assertInstallIntent(nextStarted());

		Util.clientTime = 123456789L;
		new TipInstallDlg(false);
		TRJNI.installOrNot(false);
		Host.idle(0);
		assertEquals(123456789L, user.getLong("AskInstallTime", 0));
		new TipInstallDlg(true);
		TRJNI.installOrNot(false);
		Host.idle(0);
		assertEquals(1, count("quitGame"));

		user.edit().putLong("AskDownloadTime", 5).commit();
		TRJNI.cleanUpdateTime();
		// The -1 defaults show that both keys are still present and set to 0, not removed.
		assertEquals(0, user.getLong("AskInstallTime", -1));
		assertEquals(0, user.getLong("AskDownloadTime", -1));
	}

	@Test
	public void aFinishedDownloadIsKeptAndInstalledWhenSignedLikeTheApp() throws Exception {
		// A successful download signed like the app stores its path and starts the install at
		// once.
		ClientUpdateDlg.AddDownloadTask(APK, "1.400");
		Host.setDownloads(DownloadManager.STATUS_SUCCESSFUL, Host.OWN_SIGNATURE);
		assertTrue(user.getString("downloadPath", "").endsWith("holdem-1.400.apk"));
		assertInstallIntent(nextStarted());
	}

	@Test
	public void aDownloadSignedByAnotherIsNotInstalled() throws Exception {
		ClientUpdateDlg.AddDownloadTask(APK, "1.400");
		// With a foreign signature the path is still stored, but no install is started.
		Host.setDownloads(DownloadManager.STATUS_SUCCESSFUL, Host.FOREIGN_SIGNATURE);
		assertTrue(user.getString("downloadPath", "").endsWith("holdem-1.400.apk"));
		assertNull(nextStarted());

		// A download removed before its completion is told: no row to read, nothing to install.
		user.edit().putLong("downloadId", 0).commit(); // as the version check does for a new version
		// A second download gets a new id and is removed before its completion broadcast, so the
		// stored path stays the earlier one and nothing starts.
		ClientUpdateDlg.AddDownloadTask(APK.replace("1.400", "1.401"), "1.401");
		long id = activity.updataManager.downId;
		((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).remove(id);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		Host.idle(0);
		assertTrue(user.getString("downloadPath", "").endsWith("holdem-1.400.apk"));
		assertNull(nextStarted());
	}

	@Test
	public void theJavaUpdateDialogDownloadsQuitsOrWaitsAndOtherUrlsOpenTheBrowser() {
		// Gives Util a reply whose download URL the Java dialogs below use; no delay is needed.
		check(reply("", "", ""), 0);
		// The forced Java dialog: its download button starts DownloadManager, and the cancel
		// button quits.
		activity.handler.sendEmptyMessage(TRActivity.DOWNLOAD_NEWCLIENT);
		Host.idle(0);
		Host.clickDialog("下载");
		assertTrue(activity.updataManager.downId > 0);
		assertEquals("皇家德州扑克 后台下载中...", ShadowTRJNI.calls("showToastString").get(1).args[0]);

		activity.handler.sendEmptyMessage(TRActivity.DOWNLOAD_NEWCLIENT);
		Host.idle(0);
		Host.clickDialog("取消");
		assertEquals(1, count("quitGame"));

		Util.clientTime = 123456789L;
		// The optional Java dialog: its later button records the ask time.
		activity.handler.sendEmptyMessage(TRActivity.DOWNLOAD_NEWCLIENT_NOT_NEEDED);
		Host.idle(0);
		Host.clickDialog("以后再说");
		assertEquals(123456789L, user.getLong("AskDownloadTime", 0));

		// A download URL that is not an APK: the optional message opens it in the browser without
		// showing a dialog.
		VersionServer.reply = reply("", "", "").replace(APK, "http://127.0.0.1/download.html");
		Util.getServerVersionInfo("1.306");
		activity.handler.sendEmptyMessage(TRActivity.DOWNLOAD_NEWCLIENT_NOT_NEEDED);
		Host.idle(0);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/download.html", browser.getDataString());
	}
}
