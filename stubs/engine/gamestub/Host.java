/*
 * Part of the engine stand-in: plays Android's side around the game, for the start and the tests
 * alike, as a device would. Robolectric is the device; this does what Robolectric leaves to the
 * caller: it grants the manifest's permissions, gives the SIM and the app's signature, launches
 * GameActivity, starts the services that the app starts and hands their binders to bindService,
 * lets time pass, finishes downloads, and plays the camera and gallery apps.
 */
package gamestub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drasaro.lty2.holdem2.CropperActivity;
import com.drasaro.lty2.holdem2.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

public final class Host {
	/** The app's own signing certificate, and another one. */
	public static final Signature OWN_SIGNATURE = new Signature("3082016c30820115a0030201020204");
	public static final Signature FOREIGN_SIGNATURE = new Signature("3082016c30820115a0030201020299");

	/** The device's SIM (China Mobile) and IMEI. */
	public static final String IMSI = "460001234567890";
	public static final String IMEI = "860012345678901";

	private static Application app;
	/** The services the app started, by class, as Android keeps one instance each, and their binders. */
	private static final Map<String, ServiceController<? extends Service>> services =
			new HashMap<String, ServiceController<? extends Service>>();
	private static final Map<String, IBinder> binders = new HashMap<String, IBinder>();
	private static int startId;
	private static final Set<Notification> shownNotifications =
			Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());
	private static AlertDialog shownDialog;
	private static long recordingSince;
	private static Intent cropIntent;
	private static CropperActivity cropper;
	private static Intent pickerIntent;

	public static GameActivity launch() {
		Application now = RuntimeEnvironment.getApplication();
		if (now != app) {
			app = now;
			services.clear();
			binders.clear();
			shownNotifications.clear();
			shownDialog = null;
			pickerIntent = null;
			device();
		}
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		startServices();
		// TRActivity binds the push service 10 s after starting it
		idle(10000);
		return activity;
	}

	private static void device() {
		PackageManager pm = app.getPackageManager();
		try {
			PackageInfo own = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
			shadowOf(app).grantPermissions(own.requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { OWN_SIGNATURE };
		// Android numbers downloads from 1, and the app takes 0 for none; Robolectric starts at 0
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		dm.remove(dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/"))));
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(IMSI);
		shadowOf(tm).setDeviceId(IMEI);
	}

	/**
	 * What Android does for startService: creates the service once, starts it, and binds it. A
	 * service in its own process is reached through transact, as a client in another process
	 * would: its arguments and answers are parceled, never shared.
	 */
	@SuppressWarnings("unchecked")
	private static void startServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			ServiceController<? extends Service> controller = services.get(info.serviceInfo.name);
			if (controller == null) {
				try {
					controller = Robolectric.buildService(
							(Class<? extends Service>) Class.forName(info.serviceInfo.name), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(info.serviceInfo.name, controller);
				IBinder binder = controller.get().onBind(intent);
				boolean remote = !info.serviceInfo.processName.equals(app.getApplicationInfo().processName);
				binders.put(info.serviceInfo.name, remote ? remote(binder) : binder);
				shadowOf(app).setComponentNameAndServiceForBindService(
						new ComponentName(app, info.serviceInfo.name), binders.get(info.serviceInfo.name));
			}
			controller.startCommand(0, ++startId);
		}
	}

	public static ServiceController<? extends Service> service(String className) {
		return services.get(className);
	}

	private static IBinder remote(final IBinder local) {
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return local.transact(code, data, reply, flags);
			}
		};
	}

	/** The binder that the service handed to bindService. */
	public static IBinder binder(String className) {
		return binders.get(className);
	}

	/** Lets ms of the main thread's time pass at once: delayed posts run, nothing else waits. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Lets real time pass, and the main thread's time with it, until pDone holds or 10 s have
	 * passed: for work that a background thread hands back to the main thread.
	 */
	public static boolean waitUntil(BooleanSupplier pDone) throws InterruptedException {
		for (int i = 0; i < 1000 && !pDone.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(10);
		}
		return pDone.getAsBoolean();
	}

	/** Lets real time pass too, so that background threads run and post back to the main thread. */
	public static void waitSeconds(double seconds) throws InterruptedException {
		for (long waited = 0; waited < seconds * 1000; waited += 100) {
			Thread.sleep(100);
			idle(100);
			settle();
		}
	}

	/**
	 * Does what the device does with what the app asked for, and prints what it shows: launches
	 * CropperActivity, holds the camera or gallery that it asks for until answerPhoto, and prints
	 * other started activities, dialogs and notifications.
	 */
	public static void settle() {
		idle(0);
		Intent started;
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			if (started.getComponent() != null
					&& started.getComponent().getClassName().equals(CropperActivity.class.getName())) {
				cropIntent = started;
				cropper = Robolectric.buildActivity(CropperActivity.class, started).setup().get();
			} else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())
					|| Intent.ACTION_PICK.equals(started.getAction())) {
				pickerIntent = started;
				print("waiting for a photo from " + started.getAction());
			} else {
				print("activity started " + started);
			}
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
			shownDialog = dialog;
			print("dialog " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			if (shownNotifications.add(n)) {
				print("notification " + n.tickerText + " / "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
	}

	/** The web overlay that shows on the game, or null. */
	public static WebView webView() {
		return lastWebView(GameActivity.This.getWindow().getDecorView());
	}

	private static WebView lastWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		WebView found = null;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView web = lastWebView(((ViewGroup) view).getChildAt(i));
				found = web != null ? web : found;
			}
		}
		return found;
	}

	private static void print(String line) {
		if (ShadowTRJNI.echo) {
			System.out.println("  host: " + line);
		}
	}

	/** Presses the button with this label on the dialog that shows. */
	public static void clickDialog(String label) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			if (dialog.getButton(which) != null && label.equals(dialog.getButton(which).getText().toString())) {
				dialog.getButton(which).performClick();
				idle(0);
				return;
			}
		}
		throw new IllegalArgumentException("no button " + label);
	}

	/**
	 * Moves each pending download to a status. A successful one is written to its destination as
	 * an archive signed with pSignature, and ACTION_DOWNLOAD_COMPLETE is broadcast for it.
	 */
	public static void setDownloads(int pStatus, Signature pSignature) throws IOException {
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = dm.query(new DownloadManager.Query());
		while (c.moveToNext()) {
			long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
			DownloadManager.Request request = shadowOf(dm).getRequest(id);
			int status = shadowOf(request).getStatus();
			if (status == DownloadManager.STATUS_SUCCESSFUL || shadowOf(request).getDestination() == null) {
				continue;
			}
			shadowOf(request).setStatus(pStatus);
			if (pStatus == DownloadManager.STATUS_SUCCESSFUL) {
				File apk = new File(shadowOf(request).getDestination().getPath());
				apk.getParentFile().mkdirs();
				new FileOutputStream(apk).close();
				PackageInfo archive = new PackageInfo();
				archive.packageName = app.getPackageName();
				archive.signatures = new Signature[] { pSignature };
				shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
				app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
						.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
				idle(0);
			}
		}
	}

	/** Plays the recorder's part: a recording of ms now lies at pPath. */
	public static void recorded(String pPath, long ms) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pPath), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
	}

	public static void recordingStarted() {
		recordingSince = SystemClock.uptimeMillis();
	}

	public static void recordingStopped(String pPath) {
		recorded(pPath, SystemClock.uptimeMillis() - recordingSince);
	}

	/**
	 * Plays the camera or gallery app that CropperActivity waits for: with pTake a 320 x 240
	 * picture is taken or picked, else the user backs out. The cropper's answer then goes back to
	 * the game. Returns false when no app waits for a photo.
	 */
	public static boolean answerPhoto(boolean pTake) throws IOException {
		if (pickerIntent == null) {
			return false;
		}
		Intent data = null;
		int result = Activity.RESULT_CANCELED;
		if (pTake) {
			boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(pickerIntent.getAction());
			Uri output = camera ? (Uri) pickerIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
					: Uri.fromFile(new File(app.getCacheDir(), "picked.jpg"));
			File picture = new File(output.getPath());
			picture.getParentFile().mkdirs();
			Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0xff3366cc);
			FileOutputStream out = new FileOutputStream(picture);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			data = camera ? null : new Intent().setData(output);
			result = Activity.RESULT_OK;
		}
		Intent picker = pickerIntent;
		pickerIntent = null;
		shadowOf(cropper).receiveResult(picker, result, data);
		shadowOf(GameActivity.This).receiveResult(cropIntent, shadowOf(cropper).getResultCode(),
				shadowOf(cropper).getResultIntent());
		settle();
		return true;
	}
}
