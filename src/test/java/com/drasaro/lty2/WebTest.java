/*
 * Opens the in-game web overlay through TRJNI and checks how it handles links and keys. Ordinary
 * links load inside the overlay, command links close it and call back into the game, and Back
 * closes an open overlay. open() makes the TRJNI call, idles the looper so the view is added, and
 * returns the overlay's WebView.
 */
package com.drasaro.lty2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.drasaro.lty2.holdem2.GameActivity;

import gamestub.Host;
import gamestub.ShadowTRJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web overlay over the game. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
	private static final String PAGE = "http://127.0.0.1/activity";

	private GameActivity activity;

	@Before
	public void setUp() {
		ShadowTRJNI.reset();
		activity = Host.launch();
	}

	private WebView open() {
		TRJNI.runWebActivity("activity", PAGE);
		Host.idle(0);
		return Host.webView();
	}

	private boolean back() {
		// onKeyDown returns true only while an overlay is open to take the key.
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void follow(WebView web, String url) {
		// Every link must be overridden by the app's client, so loading or closing is done by the
		// app's code; idling then runs what it posted.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		Host.idle(0);
	}

	@Test
	public void anActivityPageShowsOverTheGameAndItsLinksLoadOrClose() {
		assertFalse("no overlay", back());
		WebView web = open();
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

		follow(web, PAGE + "/rules");
		assertEquals(PAGE + "/rules", shadowOf(web).getLastLoadedUrl());
		// A command as the last path segment closes the overlay and calls into the game.
		follow(web, PAGE + "/Go_Shop");
		assertNull(Host.webView());
		assertEquals(1, ShadowTRJNI.calls("onOpenShopFromWeb").size());
		assertFalse("closed", back());
	}

	@Test
	public void eachCommandLinkClosesTheOverlayWithOrWithoutASlash() {
		// Each command is paired with the TRJNI call it makes; exit_special makes none, so it is
		// only checked to close.
		String[][] commands = { { "exit_special", null }, { "Enter_HappyRoom", "onFastHappyGame" },
				{ "FastGame", "onFastGame" }, { "Go_Shop", "onOpenShopFromWeb" } };
		for (String[] command : commands) {
			for (String end : new String[] { "", "/" }) {
				ShadowTRJNI.reset();
				follow(open(), PAGE + "/" + command[0] + end);
				assertNull(command[0] + end, Host.webView());
				if (command[1] != null) {
					assertEquals(command[0] + end, 1, ShadowTRJNI.calls(command[1]).size());
				}
			}
		}
		assertEquals("exit_special calls nothing", 0, ShadowTRJNI.calls("onFastGame").size());
	}

	@Test
	public void theOverlayTakesEveryKeyAndBackClosesIt() {
		TRJNI.displayWebView(0, "http://127.0.0.1/notice");
		Host.idle(0);
		WebView web = Host.webView();
		assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());
		follow(web, "http://127.0.0.1/notice/2");
		assertEquals("http://127.0.0.1/notice/2", shadowOf(web).getLastLoadedUrl());

		// The volume key is also taken while the overlay is open, and the overlay stays.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertNotNull(Host.webView());
		assertTrue(back());
		assertNull(Host.webView());
		// Closing the overlay also destroys its WebView, and a second Back is no longer taken.
		assertTrue(shadowOf(web).wasDestroyCalled());
		assertFalse(back());
	}
}
