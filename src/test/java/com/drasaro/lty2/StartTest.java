/*
 * Launches the game activity under Robolectric and checks the work done at start. It checks the
 * partner, platform and flag values handed to TRJNI, that the local push service is started and
 * bound, and that the launcher shortcut is broadcast only on the first launch.
 */
package com.drasaro.lty2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drasaro.lty2.holdem2.GameActivity;
import com.drasaro.lty2.pusher.LocalPusher;

import gamestub.Host;
import gamestub.ShadowTRJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Android launches GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		ShadowTRJNI.reset();
	}

	@Test
	public void startReadsTheManifestStartsThePushServiceAndAddsTheShortcutOnce() {
		GameActivity activity = Host.launch();

		// The partner, SP flag and platform are read at start, so these three values show the
		// start-up read took place.
		assertEquals(35, TRJNI.GetPartner());
		assertEquals(1, TRJNI.IsSP());
		assertEquals(12, TRJNI.GetPlatform());
		// started, and bound: the connection adds the login reminders through the service
		assertNotNull(Host.service(LocalPusher.class.getName()));
		// The login reminder task can only be found here if the service connection has already
		// added it.
		assertNotNull(activity.getPusherTask("NotifyLogin_48"));
		assertEquals(1, shortcutBroadcasts());

		// A second launch must not send the shortcut again, so the count stays at one.
		Host.launch();
		assertEquals(1, shortcutBroadcasts());
	}

	/**
	 * Counts the shortcut-install broadcasts the application has sent so far by matching each
	 * intent's action against the launcher's action string.
	 */
	private static int shortcutBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}
}
