/*
 * Tests the local push service through the IContract binder the game gets at launch. Tasks are
 * kept by tag and survive a restart of the service. They are shown as notifications only when the
 * game has exited, the switch is on, the task's start has passed and the local hour is inside its
 * type's window. The service checks its tasks on a 6-second poll. atLocalHour moves the local hour
 * by changing the default time zone, and tearDown puts the saved zone back.
 */
package com.drasaro.lty2.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import com.drasaro.lty2.TRJNI;
import com.drasaro.lty2.holdem2.GameActivity;
import com.quatetix.lty2.holdem.zyxd.R;

import gamestub.Host;
import gamestub.ShadowTRJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.TimeZone;

/** The local push service, bound to the game at its start. */
@RunWith(RobolectricTestRunner.class)
public class PusherTest {
	private static final String GAME_NAME = "皇家德州扑克";

	private GameActivity activity;
	private IContract pusher;
	/**
	 * Saved so tearDown can undo atLocalHour's change to the default zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		ShadowTRJNI.reset();
		activity = Host.launch();
		// The running service's binder, as bound at launch, wrapped as an IContract proxy.
		pusher = IContract.Stub.asInterface(Host.binder(LocalPusher.class.getName()));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private static PusherTask due(String tag, String info) {
		// Match tasks have no hour window, so one starting now is due at the next poll.
		return new PusherTask(System.currentTimeMillis(), info, tag, PusherTask.TYPE_NOTIFY_MATCH);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/** The service's tasks with this tag: all of them, or the valid ones. */
	private int tasks(String tag, boolean validOnly) {
		int n = 0;
		try {
			for (PusherTask t : pusher.getAllPusherTask()) {
				// Counts tasks with this tag; with validOnly set, only those still valid.
				n += t.getTag().equals(tag) && (t.isValide() || !validOnly) ? 1 : 0;
			}
		} catch (RemoteException e) {
			throw new IllegalStateException(e);
		}
		return n;
	}

	/** Waits for one 6-second poll: the poll drops a task that expired long ago. */
	private void waitForAPoll() throws Exception {
		// A probe task a minute old is long past its expiry, so its disappearance proves a poll
		// has run.
		pusher.addPusherTask(new PusherTask(System.currentTimeMillis() - 60000, "", "probe", PusherTask.TYPE_NOTIFY_MATCH));
		assertTrue(Host.waitUntil(() -> tasks("probe", false) == 0));
	}

	/** The default time zone moved so that the local time is half past the hour. */
	private static void atLocalHour(int hour) {
		// Offset is the wanted local time of day (hour:30) minus the current UTC time of day. For
		// example, at hour 12 with UTC at 03:00 it is 12:30 minus 03:00, 9.5 hours; it can be
		// negative.
		long offset = (hour * 60 + 30) * 60000L - Math.floorMod(System.currentTimeMillis(), 86400000L);
		TimeZone.setDefault(new java.util.SimpleTimeZone((int) offset, "hour" + hour));
	}

	@Test
	public void tasksAreKeptByTagAndTheSwitchIsPassedOn() throws RemoteException {
		activity.addPusherTask(new PusherTask(System.currentTimeMillis() + 60000, "手机通知栏显示的内容", "唯一性标志", 1));
		PusherTask pt = activity.getPusherTask("唯一性标志");
		assertEquals("手机通知栏显示的内容", pt.getInfo());

		// Adding again under the same tag leaves one valid task carrying the new start time.
		pt.setStartTime(pt.getStartTime() + 25000);
		activity.addPusherTask(pt);
		assertEquals(1, tasks("唯一性标志", true));
		assertEquals(pt.getStartTime(), activity.getPusherTask("唯一性标志").getStartTime());

		activity.removePusherTaskFromTag("唯一性标志");
		assertNull(activity.getPusherTask("唯一性标志"));

		// Turning the switch off is saved in user_info and passed on to the service.
		TRJNI.setPusherStateAndroid(false);
		SharedPreferences user = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		assertFalse(user.getBoolean("PuserStateAndroid", true));
		assertFalse(pusher.isOpen());
	}

	@Test
	public void tasksOutliveARestartOfTheService() throws RemoteException {
		activity.addPusherTask(new PusherTask(System.currentTimeMillis() + 60000, "再战三百回合", "again", 0));
		// A fresh service reloads the stored task and also has a login reminder.
		Host.service(LocalPusher.class.getName()).destroy();

		ServiceController<LocalPusher> restarted = Robolectric.buildService(LocalPusher.class).create().startCommand(0, 1);
		IContract again = IContract.Stub.asInterface(restarted.get().onBind(new Intent()));
		assertEquals("再战三百回合", again.getPusherTask("again").getInfo());
		assertNotNull(again.getPusherTask("NotifyLogin_96"));
	}

	@Test
	public void tasksAllDroppedStayDroppedAfterARestart() throws Exception {
		// Removes every task, including the login reminders, and waits for a poll before
		// destroying; the restarted service must not bring any back.
		for (PusherTask t : pusher.getAllPusherTask()) {
			pusher.removePusherTaskFromTag(t.getTag());
		}
		waitForAPoll();
		assertEquals(0, pusher.getAllPusherTask().length);
		Host.service(LocalPusher.class.getName()).destroy();

		ServiceController<LocalPusher> restarted = Robolectric.buildService(LocalPusher.class).create().startCommand(0, 1);
		assertEquals(0, IContract.Stub.asInterface(restarted.get().onBind(new Intent())).getAllPusherTask().length);
	}

	@Test
	public void aDestroyedServiceNoLongerPolls() throws Exception {
		// After gameExit the task would notify, but the service is destroyed and 7 s, more than
		// one poll, pass with nothing shown.
		pusher.gameExit();
		pusher.addPusherTask(due("match", "比赛开始了！"));
		Host.service(LocalPusher.class.getName()).destroy();
		Host.waitSeconds(7);
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void aDueTaskNotifiesWhileTheGameIsNotRunning() throws Exception {
		pusher.gameExit();
		pusher.addPusherTask(due("match", "比赛开始了！"));
		assertTrue(Host.waitUntil(() -> !notifications().isEmpty()));

		Notification n = notifications().get(0);
		// The notification uses the app icon, the game name as title and the task info as text,
		// and it opens the game activity.
		assertEquals(R.drawable.icon, n.icon);
		assertEquals(GAME_NAME, shadowOf(n).getContentTitle());
		assertEquals("比赛开始了！", shadowOf(n).getContentText());
		assertEquals(GameActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void nothingIsShownWhileTheSwitchIsOffOrTheGameRuns() throws Exception {
		// Switch off: no notification. Game running: the due task is dropped instead of shown.
		pusher.gameExit();
		TRJNI.setPusherStateAndroid(false);
		pusher.addPusherTask(due("off", "开关关闭"));
		waitForAPoll();
		assertTrue(notifications().isEmpty());

		TRJNI.setPusherStateAndroid(true);
		pusher.gameStart("1.306");
		pusher.addPusherTask(due("running", "游戏中"));
		waitForAPoll();
		assertTrue(notifications().isEmpty());
		assertNull("due while the game runs: dropped", pusher.getPusherTask("running"));
	}

	@Test
	public void aFinishedUpdateDownloadNotifies() throws Exception {
		pusher.gameExit();
		// The test turns Wi-Fi on and sends screen-off before the download succeeds; the
		// successful download then adds the ClientUpdate task.
		activity.addDownloadTask(new DownloadTask("http://127.0.0.1/holdem-1.400.apk", "holdem-1.400.apk", "下载"));
		((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Host.idle(0);
		Host.setDownloads(DownloadManager.STATUS_SUCCESSFUL, Host.OWN_SIGNATURE);

		PusherTask update = pusher.getPusherTask("ClientUpdate");
		assertEquals(PusherTask.TYPE_NOTIFY_UPDATE, update.getType());
		// The start is moved to one second ago and the local hour to 12:30, inside the update
		// window.
		update.setStartTime(System.currentTimeMillis() - 1000);
		pusher.addPusherTask(update);
		atLocalHour(12);
		assertTrue(Host.waitUntil(() -> !notifications().isEmpty()));

		Notification n = notifications().get(0);
		assertEquals("快上线领取更新奖励吧！您的《" + GAME_NAME + "》已更新完成了", shadowOf(n).getContentText());
		assertEquals("application/vnd.android.package-archive", shadowOf(n.contentIntent).getSavedIntent().getType());
		// Once shown, the task is removed.
		assertTrue("shown, then done with", Host.waitUntil(() -> tasks("ClientUpdate", false) == 0));
		assertNull(pusher.getPusherTask("ClientUpdate"));
	}

	private static boolean inWindow(int type, int hour) {
		atLocalHour(hour);
		// The task started one second ago, so only the local hour decides.
		return PusherTask.sectionStood(new PusherTask(System.currentTimeMillis() - 1000, "", "t", type));
	}

	@Test
	public void eachTypeIsShownOnlyInItsHoursAndAfterItsStart() {
		// LOGIN1 shows at 12 and 13 and at 21, not at 11, 14, 20 or 22; UPDATE shows at 13 but not
		// at 14; MATCH shows even at 3.
		int login1 = PusherTask.TYPE_NOTIFY_LOGIN1;
		assertFalse(inWindow(login1, 11));
		assertTrue(inWindow(login1, 12));
		assertTrue(inWindow(login1, 13));
		assertFalse(inWindow(login1, 14));
		assertFalse(inWindow(login1, 20));
		assertTrue(inWindow(login1, 21));
		assertFalse(inWindow(login1, 22));
		assertTrue(inWindow(PusherTask.TYPE_NOTIFY_UPDATE, 13));
		assertFalse(inWindow(PusherTask.TYPE_NOTIFY_UPDATE, 14));
		assertTrue(inWindow(PusherTask.TYPE_NOTIFY_LOGIN2, 21));
		assertFalse(inWindow(PusherTask.TYPE_NOTIFY_LOGIN3, 12));
		assertTrue(inWindow(PusherTask.TYPE_NOTIFY_IPAD, 12));
		assertFalse(inWindow(PusherTask.TYPE_NOTIFY_IPAD, 13));
		assertTrue(inWindow(PusherTask.TYPE_NOTIFY_MATCH, 3));

		atLocalHour(12);
		assertFalse("not yet started", PusherTask.sectionStood(
				new PusherTask(System.currentTimeMillis() + 60000, "", "t", login1)));
	}

	@Test
	public void matchAndIpadTasksExpire10200MsAfterTheirStart() {
		long now = System.currentTimeMillis();
		// Match and ipad tasks 9 s old are kept and 11.5 s old expire; a login task is not expired
		// by this rule even after a day.
		assertFalse(PusherTask.invalideStood(new PusherTask(now - 9000, "", "t", PusherTask.TYPE_NOTIFY_MATCH)));
		assertTrue(PusherTask.invalideStood(new PusherTask(now - 11500, "", "t", PusherTask.TYPE_NOTIFY_MATCH)));
		assertTrue(PusherTask.invalideStood(new PusherTask(now - 11500, "", "t", PusherTask.TYPE_NOTIFY_IPAD)));
		assertFalse(PusherTask.invalideStood(new PusherTask(now - 86400000, "", "t", PusherTask.TYPE_NOTIFY_LOGIN1)));
	}
}
