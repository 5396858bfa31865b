/*
 * Checks the pay utility helpers on sample inputs and on edge values. The helpers cover number and
 * gold formatting with Chinese units, time spans, URL escaping and packed version numbers. They
 * also cover hex and MD5, card image paths, and little-endian message encoding and decoding. The
 * tests share no state.
 */
package com.drasaro.lty2.pay.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** pay.util.Util's helpers, on the examples their comments give, and their edges. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void numbersGoldAndChineseNumbers() {
		// Digits are grouped by four, not three, and numbers below 10000 get no separator.
		assertEquals("1,2345,6789", Util.formatIntToGoldShow(123456789));
		assertEquals("1234", Util.formatIntToGoldShow(1234));
		// 15300 shows one decimal of the ten-thousand unit; 2050 gives 2 of the thousand unit with
		// its zero decimal dropped.
		assertEquals("1.5万", Util.fomatPlayerGold(15300));
		assertEquals("2千", Util.fomatPlayerGold(2050));
		assertEquals("999", Util.fomatPlayerGold(999));
		// Negative amounts show as 0.
		assertEquals("0", Util.fomatPlayerGold(-5));
		assertEquals("2.5千", Util.formatTheValue(2500));
		assertEquals("1.2亿", Util.formatTheValue(123456789));
		assertEquals("999", Util.formatTheValue(999));
		assertEquals("12万3千456", Util.getChineseNumber1(123456));
		assertEquals("2万", Util.getChineseNumber1(20000));
		assertEquals("0", Util.getChineseNumber1(0));
		assertEquals("一千零五元", Util.getChineseTextNew(1005, "元"));
		assertEquals("十五元", Util.getChineseTextNew(15, "元"));
		assertEquals("元", Util.getChineseTextNew(0, "元"));
		assertEquals("10,1千200", Util.changeBaseListToBig("5,600"));
	}

	@Test
	public void timesUrlsAndVersions() {
		// 90000 ms is 1.5 minutes, shown truncated as 1 minute; negative spans show as 0 seconds.
		assertEquals("1分", Util.Time.getTime1(90000));
		assertEquals("1小时", Util.Time.getTime1(3700000));
		assertEquals("1天", Util.Time.getTime1(86400000));
		assertEquals("0秒", Util.Time.getTime1(-5000));
		// Escapes use lowercase hex, for example / becomes %2f.
		assertEquals("a%20b%2fc", Util.ChangeForUrl("a b/c"));
		assertEquals("牌局%7c1", Util.ChangeForUrl("牌局|1"));

		int ver = Util.formatVersion("150305.09");
		// Packs each pair of digits into one byte, most significant first: 15, 03, 05, 09;
		// formatting the int gives the string back.
		assertEquals(15 << 24 | 3 << 16 | 5 << 8 | 9, ver);
		assertEquals("150305.09", Util.formatVersion(ver));
	}

	@Test
	public void hexAndMd5() {
		assertEquals("00ff7f", Util.Bytes2HexString(new byte[] { 0, -1, 127 }));
		assertArrayEquals(new byte[] { 0x3f, (byte) 0xa0 }, Util.HexString2Bytes("3fa0"));
		// An odd-length string drops its last digit; a single digit or null gives null.
		assertArrayEquals(new byte[] { 0x3f }, Util.HexString2Bytes("3fa"));
		assertNull(Util.HexString2Bytes("3"));
		assertNull(Util.HexString2Bytes(null));
		// Combines two hex characters into one byte.
		assertEquals((byte) 0x3f, Util.uniteBytes((byte) '3', (byte) 'f'));
		byte[] md5 = Util.getMD5("abc".getBytes(StandardCharsets.US_ASCII));
		// The MD5 of abc, and a round trip through the string form back to the same bytes.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.transMd5ToStr(md5));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.Bytes2HexString(Util.changeMD5FromString(Util.transMd5ToStr(md5))));
		// Zero bytes are skipped, and an empty array gives null.
		assertEquals("ab", Util.transMd5ToStr(new byte[] { 'a', 0, 'b' }));
		assertNull(Util.transMd5ToStr(new byte[0]));
	}

	@Test
	public void cardPaths() {
		// Position 0 shows face-up cards; -1 means the card back; position 1 has no up-card path.
		assertEquals("img/card/me/upcard/23", Util.getCardPath((byte) 23, 0));
		assertEquals("img/card/me/me_back_card", Util.getCardPath((byte) -1, 0));
		assertEquals("img/card/left/left_back_card", Util.getCardPath((byte) -1, 3));
		assertNull(Util.getCardPath((byte) 23, 1));
		assertEquals("img/card/top/downcard/41", Util.getOutCardPath((byte) 41, 2));
		assertNull(Util.getOutCardPath((byte) 41, 4));
		assertEquals("img/card/right/right_down", Util.getDownCardPath((byte) -1, 1));
		assertEquals("img/card/me/downcard/12", Util.getDownCardPath((byte) 12, 0));
	}

	@Test
	public void littleEndianNumbersAndStringsBothWays() {
		// The least significant byte comes first.
		assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12 }, Util.BuildingMsgAddUint32(0x12345678));
		assertEquals(0x12345678, Util.ReadingMsgGetUint32(new byte[] { 0x78, 0x56, 0x34, 0x12 }));
		assertArrayEquals(new byte[] { 0x34, 0x12 }, Util.BuildingMsgAddUint16((short) 0x1234));
		assertEquals(4294967295L, Util.getLongFromeBuffer(java.nio.ByteBuffer.wrap(Util.BuildingMsgAddUint64(4294967295L))));
		// -2 round-trips through the 8 bytes, so the full 64-bit range is kept.
		assertEquals(-2L, Util.getLongFromeBuffer(java.nio.ByteBuffer.wrap(Util.BuildingMsgAddUint64(-2L))));
		assertEquals(6.5f, Util.getFloatFromBuffer(java.nio.ByteBuffer.wrap(Util.BuildingMsgAddFloat(6.5f))), 0);
		// Fewer than 4 bytes read as 0 instead of throwing.
		assertEquals(0, Util.getDwordFromBuffer(java.nio.ByteBuffer.wrap(new byte[3])));

		// Null and empty both give a two-byte zero terminator; ab gives 6 bytes, two per character
		// plus the terminator.
		assertArrayEquals(new byte[] { 0, 0 }, Util.BuildingMsgAddString(null));
		assertArrayEquals(new byte[] { 0, 0 }, Util.BuildingMsgAddString(""));
		assertEquals(6, Util.BuildingMsgAddString("ab").length);
		// The single-byte form ends in one zero byte; a GBK round trip keeps Chinese text.
		assertArrayEquals(new byte[] { 'o', 'k', 0 }, Util.BuildingMsgAddAsicString("ok"));
		assertEquals("德州", Util.getString(Util.BuildingMsgAddAsicString("德州"), "gbk"));
		// Reading UTF-16 stops at the first zero pair, so the trailing c is ignored.
		assertEquals("ab", Util.getString(new byte[] { 'a', 0, 'b', 0, 0, 0, 'c', 0 }, "unicode"));
	}
}
