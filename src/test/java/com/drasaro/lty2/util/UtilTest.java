/*
 * Checks how util.Util reads data kept in two copies, a private file and one on the SD card. The
 * copy with the larger Date header wins and is written over the other. setUp points the SD card
 * path into the activity's cache directory, and tearDown restores both static values.
 */
package com.drasaro.lty2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drasaro.lty2.holdem2.GameActivity;

import gamestub.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** util.Util's private data, kept twice (private file and SD card), the newer copy winning. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private GameActivity activity;
	/**
	 * Saved when the test object is built, so tearDown can restore Util's static fields.
	 */
	private final boolean hadSdcard = Util.cHasSdcard;
	private final String sdcardPath = Util.cSdcardPath;

	@Before
	public void setUp() {
		activity = Host.launch();
		Util.cHasSdcard = true;
		Util.cSdcardPath = activity.getCacheDir().getPath() + "/sdcard";
	}

	@After
	public void tearDown() {
		Util.cHasSdcard = hadSdcard;
		Util.cSdcardPath = sdcardPath;
	}

	private void keep(String privateCopy, String sdCopy) {
		Util.writeFileData(activity, "clientinfo", privateCopy);
		Util.writeSdCardFileContent(activity, "clientinfo", sdCopy);
	}

	@Test
	public void theNewerCopyIsReadAndWrittenBackToBothPlaces() {
		keep("Date = 100\nold\n", "Date = 200\nnew\n");
		// The SD copy is newer, so readPrivateData returns it and rewrites the private file with
		// it.
		assertEquals("Date = 200\nnew\n", Util.readPrivateData(activity, "clientinfo"));
		assertEquals("Date = 200\nnew\n", Util.readFileData(activity, "clientinfo"));

		keep("Date = 300\nprivate\n", "Date = 200\nsd\n");
		assertEquals("Date = 300\nprivate\n", Util.readPrivateData(activity, "clientinfo"));
		assertEquals("Date = 300\nprivate\n", Util.readSdCardFileContent(activity, "clientinfo"));
	}

	@Test
	public void theDateRule() {
		keep("Date = 5\nprivate\n", "Date = 5\nsd\n");
		// Equal dates keep the private copy and write nothing to the SD card.
		assertEquals("equal dates: the private copy, nothing written", "Date = 5\nprivate\n",
				Util.readPrivateData(activity, "clientinfo"));
		assertEquals("Date = 5\nsd\n", Util.readSdCardFileContent(activity, "clientinfo"));

		keep("no header\n", "Date = 1\nsd\n");
		// A copy without a Date header loses to one that has any date.
		assertEquals("Date = 1\nsd\n", Util.readPrivateData(activity, "clientinfo"));

		assertEquals("12345", Util.getPrivateDataHeadDate("Date = 12345\nabc"));
		assertEquals("", Util.getPrivateDataHeadDate("abc\nDate = 1"));
		// True when the first date is newer; a non-number counts as older, and empty against 0 is
		// false.
		assertTrue(Util.compareDataStr("2", "x"));
		assertFalse(Util.compareDataStr("2", "2"));
		assertFalse(Util.compareDataStr("", "0"));
	}
}
