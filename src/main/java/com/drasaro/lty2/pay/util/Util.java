/*
 * Static helpers for a card-table client. The largest group packs values into little-endian byte
 * arrays for outgoing messages (BuildingMsgAdd*) and reads them back from byte arrays and
 * ByteBuffers (ReadingMsg* and get*FromBuffer); strings go out either as UTF-16LE ended by 00 00
 * or as GBK ended by one zero byte. Other helpers build card image paths from a card code and seat
 * direction, render amounts and times with Chinese unit characters, read and write private app
 * files, parse XML, hash with MD5 and start payments through LetouPay. The static stream baos and
 * the static digest md5 are each a single shared instance, so calls that use them must not overlap
 * across threads.
 */
package com.drasaro.lty2.pay.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.torrolix.mobilepay.PayHelper;
import com.drasaro.lty2.PayManager.LetouPay;
import com.drasaro.lty2.TRActivity;
import com.drasaro.lty2.TRJNI;
import com.drasaro.lty2.xml.DomParser;
import com.drasaro.lty2.xml.LoginReplyContentElement;
import com.quatetix.lty2.net.ProcPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Util {

	public static final class Time {
		/**
		 * Converts milliseconds to one coarse unit, rounding down, with negative input treated as
		 * zero: 90000 ms is 90 s, which is at least 60, so the result is "1分"; 7200000 ms gives
		 * "2小时".
		 */
		public static String getTime1(long time) {
			long timeTemp = time / 1000;
			if (timeTemp < 0) {
				timeTemp = 0;
			}
			if (timeTemp >= 86400) {
				return timeTemp / 86400 + "天";
			} else if (timeTemp >= 60 * 60) {
				return timeTemp / 3600 + "小时";
			} else if (timeTemp >= 60) {
				return timeTemp / 60 + "分";
			} else {
				return timeTemp + "秒";
			}
		}
	}
	/**
	 * 
	 * 把字符串转换为整形，如果不成功则为0
	 * */
	public static int parseInt(String num) {
		// Null, empty or non-numeric text, and values outside the int range, all give 0, so a real
		// 0 cannot be told apart from a failure.
		int i = 0;
		if (num != null && !num.equals("")) {
			try {
				i = Integer.parseInt(num);
			} catch (NumberFormatException e) {
			}
		}
		return i;
	}

	/**
	 * Same rules as parseInt, for the long range.
	 */
	public static long parseLong(String num) {
		long i = 0;
		if (num != null && !num.equals("")) {
			try {
				i = Long.parseLong(num);
			} catch (NumberFormatException e) {
			}
		}
		return i;
	}

	/**
	 * The card code's tens digit is the colour and its units digit the number, so card 25 on
	 * direction 0 gives "img/card/me/upcard/25". Code -1 means a face-down card; on directions 1
	 * to 3 only that case has a path and any other card gives null, as does an unknown direction.
	 */
	public static String getCardPath(byte card, int direction) {
		int color = card / 10;
		int num = card % 10;
		if (direction == 0) {
			if (card == -1)
				return "img/card/me/me_back_card";
			else
				return "img/card/me/upcard/" + color + num;
		} else if (direction == 1) {
			if (card == -1)
				return "img/card/right/right_back_card";
		} else if (direction == 2) {
			if (card == -1)
				return "img/card/top/top_back_card";
		} else if (direction == 3) {
			if (card == -1)
				return "img/card/left/left_back_card";
		}
		return null;
	}

	/**
	 * Built like getCardPath but for played cards, and with no face-down case; directions other
	 * than 0 to 3 give null.
	 */
	public static String getOutCardPath(byte card, int direction) {
		int color = card / 10;
		int num = card % 10;
		if (direction == 0)
			return "img/card/me/outcard/" + color + num;
		else if (direction == 1)
			return "img/card/right/downcard/" + color + num;
		else if (direction == 2)
			return "img/card/top/downcard/" + color + num;
		else if (direction == 3)
			return "img/card/left/downcard/" + color + num;
		return null;
	}

	/**
	 * For direction 0 the result is the own-hand "downcard" folder and for 1 to 3 the same folder
	 * as getOutCardPath, with -1 mapped to each seat's face-down image.
	 */
	public static String getDownCardPath(byte card, int direction) {
		int color = card / 10;
		int num = card % 10;
		if (direction == 0)
			if (card == -1)
				return "img/card/me/me_back_small_card";
			else
				return "img/card/me/downcard/" + color + num;
		else if (direction == 1)
			if (card == -1)
				return "img/card/right/right_down";
			else
				return "img/card/right/downcard/" + color + num;
		else if (direction == 2)
			if (card == -1)
				return "img/card/top/top_down";
			else
				return "img/card/top/downcard/" + color + num;
		else if (direction == 3)
			if (card == -1)
				return "img/card/left/left_down";
			else
				return "img/card/left/downcard/" + color + num;
		else
			return null;
	}

	/**
	 * 计算不小于size的最小的2的幂
	 */
	public static int pow2(int size) {
		// Takes floor(log2(size)) and steps up one power if that falls short: for size 100 the log
		// is about 6.64, so small is 6, 64 < 100, and the result is 128; size 1 gives 1.
		int small = (int) (Math.log(size) / Math.log(2));
		return (1 << small) >= size ? (1 << small) : (1 << (small + 1));
	}

	public static String ChangeForUrl(String text) {
		String strRet = "";
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Characters below 32 or above 127 are appended unescaped; only the listed punctuation
			// in the printable range is percent-encoded, using lowercase hex digits.
			if (c < 32 || c > 127) {
				strRet += c;
			} else {
				if (c == '/' || c == ' ' || c == '"' || c == '#' || c == '%'
						|| c == '&' || c == '(' || c == ')' || c == '+'
						|| c == ',' || c == ':' || c == ';' || c == '<'
						|| c == '=' || c == '>' || c == '?' || c == '@'
						|| c == '\\' || c == '|' || c == '}') {
					// The escape is '%' followed by the two hex digits of c: a space (32) gives
					// "%20", and '/' (47) gives "%2f".
					strRet += "%";
					strRet += Character.forDigit(c / 16, 16);
					strRet += Character.forDigit(c % 16, 16);
				} else {
					strRet += c;
				}
			}
		}

		return strRet;
	}

	/**
	 * maxSkipFrame, skipTime and preRenderTime are not read anywhere in this class.
	 */
	public static final int maxSkipFrame = 2;
	public static final int skipTime = 120;
	public static long preRenderTime = System.currentTimeMillis();
	public static String bmpTempFileName = "temp.jpg";
	public static String cameraTempFileName1 = "cameraTemp_";
	public static String cameraTempFileName2 = ".jpg";
	/**
	 * Evaluates to "cameraTemp_1.jpg".
	 */
	public static String cameraTempFileName = cameraTempFileName1 + 1
			+ cameraTempFileName2;
	/**
	 * Clears no paint flags and sets flags 3, which in Android's Paint are anti-aliasing (1) plus
	 * bitmap filtering (2).
	 */
	public static PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, 3);

	public static String orderId;
	public static PayHelper pPayHelper;
	public static Bundle pBundle;

	/**
	 * Forwards to payBuy with no notes, no second reserved parameter and no listener; the where
	 * argument becomes pPayExtra1.
	 */
	public static void showBuyFrom(int payChannel, float price, int giftId,
			int where, int type, int gold_sdk) {
		payBuy(type, price, giftId, payChannel, null, null, where, null,
				gold_sdk);
	}

	/**
	 * A gold_sdk of 0 stops before anything else, and so does a channel for which LetouPay reports
	 * no pay code for this price and type. The commodity type only picks the unit label; an
	 * unknown type leaves it empty.
	 */
	public static void payBuy(int type, float stone, int giftId, int pChannel,
			String pNotes, String pReParam2, int pPayExtra1,
			LetouPay.PayListener payListener, int gold_sdk) {
		String unit = "";
		if (gold_sdk == 0) {
			return;
		}
		switch (type) {
		case LetouPay.COMMODITY_TYPE_VIPSILVER:
			unit = "VIP";
			break;
		case LetouPay.COMMODITY_TYPE_MOBILESTONE:
			unit = "元宝";
			break;
		case LetouPay.COMMODITY_TYPE_MOBILEGOLD:
			unit = "金币";
			break;
		case LetouPay.COMMODITY_TYPE_MOBILEDIAMOND:
			unit = "钻石";
			break;
		default:
			break;
		}
		if (LetouPay
				.containsPayCode(TRActivity.This, pChannel, stone, type) == false) {
			return;
		}
		// The item name is the amount followed by the unit, so 100 gold with the gold type becomes
		// "100金币"; gold_sdk is passed in two argument slots, and the user id comes from TRJNI.
		LetouPay.pay(pChannel, gold_sdk + unit, stone, gold_sdk, gold_sdk,
				type, giftId, TRJNI.getUserId(), pNotes, pReParam2,
				pPayExtra1, 0, payListener);
	}

	public static void startURL(Activity activity, String url) {
		// An empty url does nothing; a null url throws NullPointerException at equals.
		if (!url.equals("")) { // 加入URI地址的处理
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(it);
		}
	}

	static private Random random;

	/**
	 * The generator is created on the first call only, so only that call's seed counts and later
	 * time arguments are ignored.
	 */
	public static Random random(long time) {
		if (null == random) {
			random = new Random(time);
		}
		return random;
	}

	/**
	 * Reads the private file, parses it as XML and returns the root's "ver" attribute as an int. A
	 * missing or empty file, an XML parse failure, or a missing attribute (DOM returns "" for it,
	 * which parseInt maps to 0) all give 0.
	 */
	public static int getConfigVer(Activity activity, String fileName) {
		int i = 0;
		String strConfigContent = readFileData(activity,
				fileName);
		if (strConfigContent != null && !strConfigContent.equals("")) {
			Element configElement = null;
			try {
				configElement = Util
						.parseXmlFromeByteArray(strConfigContent.getBytes("utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (configElement != null) {
				String strVer = configElement.getAttribute("ver");
				try {
					i = Util.parseInt(strVer);
				} catch (NumberFormatException e) {
				}
			}
		}
		return i;
	}

	public static void writeFileData(Activity activity, String fileName,
			String message) {
		try {
			// MODE_PRIVATE replaces any earlier content of the file; the text is encoded in the
			// platform default charset and any failure is silently dropped.
			FileOutputStream fout = activity.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Sizes the buffer from available() and decodes with the platform default charset; a missing
	 * file or any read error gives null, which getConfigVer treats like an empty file.
	 */
	public static String readFileData(Activity activity, String fileName) {
		String ret = null;
		try (FileInputStream fin = activity.openFileInput(fileName)) {
			int len = fin.available();
			byte[] buffer = new byte[len];
			fin.read(buffer);
			ret = new String(buffer);
		} catch (Exception e) {
		}
		return ret;
	}

	public static void Vibrate(Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity
				.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	public static void Vibrate(Activity activity, long[] pattern,
			boolean isRepeat) {
		Vibrator vib = (Vibrator) activity
				.getSystemService(Service.VIBRATOR_SERVICE);
		// Android reads the pattern as alternating off and on durations; repeat index 1 loops from
		// the second entry, while -1 plays it once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	public static void shakeNormal(Activity activity) {
		// Waits 100 ms, vibrates for 300 ms, then pauses 100 ms, once.
		long[] pattern = { 100, 300, 100 };
		Vibrate(activity, pattern, false);
	}

	/**
	 * Expects at least nine characters: two-digit fields at positions 0, 2 and 4, one skipped
	 * separator at 6, and a last field at 7. Each field takes one byte with the first in the top
	 * byte, so fields 01, 02, 03 and 04 pack to 0x01020304; shorter input throws
	 * StringIndexOutOfBoundsException.
	 */
	public static int formatVersion(String ver) {
		String strYear = ver.substring(0, 2);
		String strMoth = ver.substring(2, 4);
		String strDay = ver.substring(4, 6);
		String strHour = ver.substring(7, 9);

		int nYear = parseInt(strYear);
		int nMoth = parseInt(strMoth);
		int nDay = parseInt(strDay);
		int nHour = parseInt(strHour);

		return (nHour | nDay << 8 | nMoth << 16 | nYear << 24);
	}

	/**
	 * Inverse of formatVersion(String): each byte becomes two digits, zero-padded below 10, and
	 * the last one follows a dot, so 0x01020304 gives "010203.04".
	 */
	public static String formatVersion(int ver) {
		String strRet = "";
		byte cbHour = (byte) (ver & 0xff);
		byte cbDay = (byte) ((ver & 0xff00) >> 8);
		byte cbMoth = (byte) ((ver & 0xff0000) >> 16);
		byte cbYear = (byte) ((ver & 0xff000000) >> 24);

		if (cbYear > 9)
			strRet += cbYear;
		else
			strRet += "0" + cbYear;

		if (cbMoth > 9)
			strRet += cbMoth;
		else
			strRet += "0" + cbMoth;

		if (cbDay > 9)
			strRet += cbDay;
		else
			strRet += "0" + cbDay;

		if (cbHour > 9)
			strRet += "." + cbHour;
		else
			strRet += ".0" + cbHour;
		return strRet;
	}

	/*
	 * 以下是建立一些在线发送信息
	 */

	/*
	 * 建立一个1字节布尔
	 */
	public static byte BuildingMsgAddBoolean(boolean b) {
		byte bRet;
		if (b)
			bRet = 1;
		else
			bRet = 0;
		return bRet;
	}

	/**
	 * Reads three consecutive little-endian 32-bit values into domainID, sceneID and procID in
	 * that order; a field that finds fewer than four bytes left becomes 0 without consuming
	 * anything.
	 */
	static public void readPathFromBuffer(ByteBuffer buf, ProcPath path) {
		path.domainID = getDwordFromBuffer(buf);
		path.sceneID = getDwordFromBuffer(buf);
		path.procID = getDwordFromBuffer(buf);
	}

	/*
	 * 建立短整型
	 */
	static public byte[] BuildingMsgAddUint16(short data) {
		// Low byte first: 0x1234 becomes {0x34, 0x12}.
		byte[] dataOne = new byte[2];
		dataOne[1] = (byte) ((data >> 8) & 0xff);
		dataOne[0] = (byte) (data & 0xff);
		return dataOne;
	}

	/*
	 * 建立4字节整数 低位前 高位后
	 */
	public static byte[] BuildingMsgAddUint32(int data) {
		// 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
		byte[] dataOne = new byte[4];
		dataOne[3] = (byte) ((data >> 24) & 0xff);
		dataOne[2] = (byte) ((data >> 16) & 0xff);
		dataOne[1] = (byte) ((data >> 8) & 0xff);
		dataOne[0] = (byte) (data & 0xff);
		return dataOne;
	}

	/*
	 * 建立浮点数
	 */
	public static byte[] BuildingMsgAddFloat(float data) {
		// Sends the IEEE-754 bit pattern: 1.0f is 0x3F800000, written as {0x00, 0x00, 0x80, 0x3F}.
		return BuildingMsgAddUint32(Float.floatToIntBits(data));
	}

	/*
	 * 建立8字节整数 低位前 高位后
	 */
	public static byte[] BuildingMsgAddUint64(long data) {
		// Writes the low 32 bits and then the high 32 bits, each little-endian, so the whole 8
		// bytes are little-endian as getLongFromeBuffer expects.
		byte[] dataOne = new byte[8];
		int lw = (int) (data & 0xffffffffL);
		int hi = (int) (data >> 32);
		byte[] lwByte = BuildingMsgAddUint32(lw);
		byte[] hiByte = BuildingMsgAddUint32(hi);
		for (int i = 0; i < 4; i++) {
			dataOne[i] = lwByte[i];
			dataOne[i + 4] = hiByte[i];
		}
		return dataOne;
	}

	/**
	 * The text is encoded as little-endian UTF-16 after a two-byte byte-order mark, as
	 * getStringFromBuffer reads it back. That mark is dropped and
	 * two zero bytes are appended as the terminator, so the length stays the same: "ab" is 4 bytes
	 * of text plus 00 00, 6 in all. Null or empty input gives only the terminator.
	 */
	public static byte[] BuildingMsgAddString(String s) {
		byte[] temp, ret;
		if (s == null || s.equals("")) {
			temp = new byte[] { 0, 0 };
			ret = temp;
			return ret;
		}

		try {
			temp = s.getBytes("x-UTF-16LE-BOM");
		} catch (UnsupportedEncodingException e) {
			// With the default-charset fallback, the first two bytes are still dropped and the
			// last two still overwritten with zeros.
			temp = s.getBytes();
		}

		ret = new byte[temp.length];
		for (int i = 0; i < temp.length - 2; i++) {
			ret[i] = temp[i + 2];
		}
		ret[temp.length - 2] = 0;
		ret[temp.length - 1] = 0;

		return ret;
	}

	/**
	 * GBK bytes plus one zero terminator, so "ab" gives 3 bytes; null is returned only when GBK is
	 * unavailable. getString with "gbk" strips that last byte again.
	 */
	public static byte[] BuildingMsgAddAsicString(String s) {
		try {
			byte[] retGet = s.getBytes("gbk");
			byte[] bs = new byte[retGet.length + 1];
			for (int i = 0; i < retGet.length; i++) {
				bs[i] = retGet[i];
			}
			bs[retGet.length] = 0;
			return bs;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int ReadingMsgGetUint32(byte[] getData) {
		// Each shifted byte is masked so a negative byte's sign extension cannot spill into higher
		// bits; the array must hold at least four bytes.
		return (int) ((getData[3] << 24) & 0xff000000)
				| (int) ((getData[2] << 16) & 0x00ff0000)
				| (int) ((getData[1] << 8) & 0x0000ff00)
				| (int) (getData[0] & 0x000000ff);
	}

	public static short ReadingMsgGetUint16(byte[] getData) {
		// The result is signed: {0xFF, 0xFF} gives -1.
		return (short) (((getData[1] & 0xff) << 8) | (getData[0] & 0xff));
	}

	static public short getShortFromBuffer(ByteBuffer buf) {
		short ret = 0;
		// With fewer than two bytes left, the buffer is not advanced and 0 is returned.
		if ((buf.limit() - buf.position()) >= 2) {
			byte[] arr = new byte[2];
			buf.get(arr);
			ret = ReadingMsgGetUint16(arr);
		}
		return ret;
	}

	static public void getByteArrayFromBuffer(ByteBuffer buf, byte[] byteArray) {
		if (byteArray != null) {
			// ByteBuffer.get fills the whole array and throws BufferUnderflowException, consuming
			// nothing, when too few bytes remain.
			buf.get(byteArray);
		}
	}

	static public void getByteArray2FromBuffer(ByteBuffer buf,
			byte[][] byteArray2) {
		if (byteArray2 != null) {
			for (int i = 0; i < byteArray2.length; i++) {
				// Fills the rows in order, each to its own length.
				buf.get(byteArray2[i]);
			}
		}
	}

	static public int getDwordFromBuffer(ByteBuffer buf) {
		int ret = 0;
		// With fewer than four bytes left, the buffer is not advanced and 0 is returned.
		if ((buf.limit() - buf.position()) >= 4) {
			byte[] arr = new byte[4];
			buf.get(arr);
			ret = ReadingMsgGetUint32(arr);
		}
		return ret;
	}

	static public float getFloatFromBuffer(ByteBuffer buf) {
		// Unlike the dword reader, there is no length check, so fewer than four remaining bytes
		// throw BufferUnderflowException.
		byte[] arr = new byte[4];
		buf.get(arr);
		int bits = (arr[3] & 0xff) << 24 | (arr[2] & 0xff) << 16
				| (arr[1] & 0xff) << 8 | arr[0] & 0xff;
		return Float.intBitsToFloat(bits);
	}

	static public boolean getBooleanFromBuffer(ByteBuffer buf) {
		// Any non-zero byte reads as true.
		byte cbTemp = buf.get();
		return (cbTemp != 0);
	}

	static public long getLongFromeBuffer(ByteBuffer buf) {
		long ret = 0;
		// The check covers both dwords, so with fewer than eight bytes left nothing is consumed
		// and 0 is returned.
		if ((buf.limit() - buf.position()) >= 8) {
			int lw = getDwordFromBuffer(buf);
			int hi = getDwordFromBuffer(buf);

			ret = ((long) hi << 32);
			// Masking lw stops a negative low word from filling the high half with ones: lw = -1
			// and hi = 0 give 4294967295.
			ret = ((long) ret & 0xffffffff00000000L) | ((long) lw & 0xFFFFFFFFL);
		}
		return ret;
	}

	static public byte[] getDwordArrayFromBuffer(ByteBuffer buf) {
		// Returns the four bytes in buffer order, without converting them.
		byte[] dataOne = new byte[4];
		buf.get(dataOne);
		return dataOne;
	}

	/**
	 * Shared by getStringFromByteBuffer and getStringFromBuffer; each resets it first, so its
	 * content is valid only until the next call.
	 */
	private static ByteArrayOutputStream baos = new ByteArrayOutputStream();

	/**
	 * Decodes the whole array with the named charset; an unknown charset name gives "" rather than
	 * an exception.
	 */
	public static String getStringFromByteBuffer(byte[] buf, String mode) {
		String s;
		baos.reset();
		try {
			baos.write(buf);
		} catch (IOException e) {
		}

		s = "";
		try {
			s = new String(baos.toByteArray(), mode);
		} catch (UnsupportedEncodingException e) {
		}

		return s;
	}

	public static String getStringFromBuffer(ByteBuffer buf) {

		String s;
		baos.reset();

		// Writes the FF FE byte-order mark first, so the "unicode" decoder below (Java's UTF-16)
		// reads the following units as little-endian.
		baos.write(0xff);
		baos.write(0xfe);
		// Consumes two bytes per pass and stops after a 00 00 pair, leaving the buffer just past
		// the terminator. A single trailing odd byte is consumed and dropped. Bytes 61 00 62 00 00
		// 00 decode to "ab".
		while (true) {
			if (buf.hasRemaining() == false) {
				break;
			}
			byte readData1 = buf.get();

			if (buf.hasRemaining() == false) {
				break;
			}
			byte readData2 = buf.get();
			if (readData1 == 0x00 && readData2 == 0x00) {
				break;
			}
			baos.write(readData1);
			baos.write(readData2);
		}
		s = "";
		try {
			s = new String(baos.toByteArray(), "unicode");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return s;
	}

	static public String getString(byte[] b, String encoding) {
		// This branch copies b into a new buffer and decodes it through getStringFromBuffer, so
		// the text ends at the first 00 00 pair.
		if (encoding.equals("unicode")) {
			byte[] temp = new byte[b.length + 2];
			temp[0] = (byte) 0xff;
			temp[1] = (byte) 0xfe;

			for (int i = 0; i < b.length; i++) {
				temp[i + 2] = b[i];
			}
			ByteBuffer buf = ByteBuffer.allocate(b.length);
			buf.put(b);
			buf.rewind();

			return Util.getStringFromBuffer(buf);
		} else if (encoding.equals("gbk")) {
			try {
				// Drops the last byte, which is the terminator BuildingMsgAddAsicString adds; an
				// empty array throws NegativeArraySizeException here.
				byte[] temp = new byte[b.length - 1];
				for (int i = 0; i < temp.length; ++i) {
					temp[i] = b[i];
				}
				return new String(temp, encoding);
			} catch (UnsupportedEncodingException e) {
				return new String(b);
			}
		} else {
			// Any other encoding name prepends FF FE and decodes with the platform default
			// charset, not with the named one.
			byte[] temp = new byte[b.length + 2];
			temp[0] = (byte) 0xff;
			temp[1] = (byte) 0xfe;

			for (int i = 0; i < b.length; i++) {
				temp[i + 2] = b[i];
			}
			return new String(temp);
		}
	}

	/**
	 * Gives null only when UTF-8 is unsupported.
	 */
	public static String getUtf8StringFromByte(byte[] array) {
		String s = null;
		try {
			s = new String(array, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return s;
	}

	public static String formatIntToGoldShow(int n) {
		String s = n + "";
		StringBuffer buf = new StringBuffer();
		int insertCnt = 0;
		// Walks from the last digit and puts a comma before every fourth digit counted from the
		// right, grouping by ten thousand: 12345678 gives "1234,5678" and 123456 gives "12,3456".
		for (int i = s.length() - 1; i >= 0; i--) {
			buf.insert(0, s.charAt(i));
			insertCnt++;
			if (insertCnt % 4 == 0 && i != 0) {
				buf.insert(0, ',');
			}
		}
		return buf.toString();
	}

	public static String formatPhoneToShow(String tel) {
		String ret = "";
		for (int i = 0; i < tel.length(); i++) {
			// Keeps the first four and last three characters and stars the rest: "ABCDEFGHIJK"
			// gives "ABCD****IJK"; text of seven characters or fewer is unchanged.
			if (i > 3 && i < tel.length() - 3) {
				ret += "*";
			} else {
				ret += tel.charAt(i);
			}
		}
		return ret;
	}

	/**
	 * One star per character, so only the length shows.
	 */
	public static String formatPassword(String pwd) {
		String ret = "";
		for (int i = 0; i < pwd.length(); i++) {
			ret += "*";
		}
		return ret;
	}

	/**
	 * 解析XML
	 */
	static public Element parseXmlFromeByteArray(byte[] array) throws Exception {
		// Returns the root element; malformed input throws from parse and reaches the caller, as
		// getConfigVer catches it.
		ByteArrayInputStream is = new ByteArrayInputStream(array);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE，防止外部实体注入；解析器不支持时忽略
		try {
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException e) {
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(is);
		Element rootElement = document.getDocumentElement();
		return rootElement;
	}

	/**
	 * Stays null if MD5 is unavailable, and getMD5 then returns null.
	 */
	private static MessageDigest md5;
	static {
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * digest() resets the shared instance after each use, so calls must not overlap. The 16 digest
	 * bytes become 32 lowercase ASCII hex digits, returned as bytes: a digest byte 0xA5 yields 'a'
	 * then '5'.
	 */
	public static byte[] getMD5(final byte[] byteArray) {
		if (md5 != null) {
			md5.update(byteArray);
			byte[] byteAryTmp = md5.digest();
			byte[] byteAryRet = new byte[byteAryTmp.length << 1];
			for (int i = 0; i < byteAryTmp.length; i++) {
				byteAryRet[i << 1] = (byte) Character.forDigit(
						(byteAryTmp[i] & 0xf0) >> 4, 16);
				byteAryRet[(i << 1) + 1] = (byte) Character.forDigit(
						byteAryTmp[i] & 0x0f, 16);
			}
			return byteAryRet;
		}
		return null;
	}

	/**
	 * Two lowercase hex digits per byte, zero-padded: {0x0F, 0xA0} gives "0fa0".
	 */
	public static String Bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toLowerCase();
		}
		return ret;
	}

	/**
	 * Each argument must be one ASCII hex digit, or Byte.decode throws NumberFormatException; the
	 * first becomes the high nibble, so '1' and 'f' give 0x1F.
	 */
	public static byte uniteBytes(byte src0, byte src1) {
		byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		_b0 = (byte) (_b0 << 4);
		byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		byte ret = (byte) (_b0 ^ _b1);
		return ret;
	}

	public static byte[] HexString2Bytes(String src) {
		byte[] ret;

		if (src == null || src.length() < 2) {
			return null;
		}

		// An odd trailing character is ignored: "abc" gives {0xAB}.
		int len = src.length() / 2;
		ret = new byte[len];

		byte[] tmp = src.getBytes();
		for (int i = 0; i < len; i++) {
			ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
		}

		return ret;
	}

	public static byte[] changeMD5FromString(String strMd5) {
		return HexString2Bytes(strMd5);
	}

	public static String transMd5ToStr(byte[] byteArray) {
		if (byteArray == null || byteArray.length <= 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer("");

		for (int i = 0; i < byteArray.length; i++) {
			// Zero bytes are skipped and each other byte is cast to a char; bytes 0x80 and above
			// sign-extend into U+FF80 to U+FFFF.
			if (byteArray[i] != 0x00) {
				sb.append((char) byteArray[i]);
			}
		}

		return sb.toString();
	}

	/**
	 * 把一个数字转化成汉字，该方法非递归算法。
	 * 
	 * @param number
	 * @return
	 */
	public static final String getChineseNumber1(int number) {
		int intTemp = number;
		String str = "";
		// Only the ten-thousands and thousands get unit characters: 12345 gives "1万2千345", 10000
		// gives "1万", 0 gives "0", and any negative number gives "".
		if (intTemp >= 10000) {
			str += intTemp / 10000 + "万";
			intTemp %= 10000;
		}
		if (intTemp >= 1000) {
			str += intTemp / 1000 + "千";
			intTemp %= 1000;
		}
		if (intTemp > 0 || number == 0) {
			str += intTemp;
		}
		return str;
	}

	/**
	 * 尚未实现，始终返回null。
	 */
	public static final String getChineseNumber2(int number) {
		return null;
	}

	/**
	 * Keeps one decimal of the largest unit, rounding down: 12345 gives "1.2万", 10500 gives "1万",
	 * 1500 gives "1.5千", and 999 stays "999". Values of 100000000 and above stay in 万, so
	 * 123456789 gives "12345.6万".
	 */
	public static final String fomatPlayerGold(int number) {
		int intTemp = number;
		String str = "";
		if (intTemp >= 10000) {
			str += intTemp / 10000;
			intTemp %= 10000;
			if (intTemp / 1000 == 0) {
				str += "万";
			} else {
				str += "." + intTemp / 1000 + "万";
			}
		} else if (intTemp >= 1000) {
			str += intTemp / 1000;
			intTemp %= 1000;
			if (intTemp / 100 == 0) {
				str += "千";
			} else {
				str += "." + intTemp / 100 + "千";
			}
		} else if (intTemp > 0 || number == 0) {
			str += intTemp;
		}
		// Negative input leaves str empty at this point, so it is shown as "0".
		if (str.isEmpty()) {
			str = "0";
		}
		return str;
	}

	/**
	 * Picks a unit and a scaled value, then formats it with one decimal: 2500 gives "2.5千", 3000
	 * gives "3千", 123456 gives "12.3万", 200000000 gives "2亿", and 500 has no unit and gives "500".
	 */
	public static String formatTheValue(int value) {
		String finalValue = "";
		float tempValue = value;
		// 基数
		int baseNum = 1;
		// 最终值
		float temp = tempValue / 1000;
		if ((temp >= 1) && (temp < 10)) {
			baseNum = 1000;
		} else if (temp >= 10) {
			temp = tempValue / 10000;
			if ((temp >= 1) && (temp < 10000)) {
				baseNum = 10000;
			} else if (temp >= 10) {
				temp = tempValue / 100000000;
				baseNum = 100000000;
			}
		} else {
			temp = tempValue;
		}

		DecimalFormat numFormat = new DecimalFormat("##0.0");

		String tempTemp = numFormat.format(temp);

		finalValue = formatTheNumFormatResult(tempTemp);

		return finalValue + getBaseString(baseNum);
	}

	/**
	 * Any base other than the three listed gives "", the same as 1.
	 */
	public static String getBaseString(int baseNum) {
		if (baseNum == 1) {
			return "";
		} else if (baseNum == 1000) {
			return "千";
		} else if (baseNum == 10000) {
			return "万";
		} else if (baseNum == 100000000) {
			return "亿";
		} else {
			return "";
		}
	}

	/**
	 * Drops a zero-only fraction and cuts longer results to at most five characters: "3.0" becomes
	 * "3", "123.4" stays, "500.0" becomes "500", and "9999.9" becomes "9999" because its first
	 * four characters have no dot.
	 */
	public static String formatTheNumFormatResult(String result) {
		if (result.length() <= 4) {
			// 长度小于或等于4
			int dotIndex = result.indexOf(".");
			if (Float.parseFloat(result.substring(dotIndex)) == 0) {
				result = result.substring(0, dotIndex);
			}

		} else {
			// 找小数点下标
			int dotIndex = result.substring(0, 4).indexOf(".");
			if (dotIndex != -1) {
				String temp = result.substring(0, 5);
				if (Float.parseFloat(temp.substring(dotIndex)) == 0) {
					result = temp.substring(0, dotIndex);
				} else {
					result = result.substring(0, 5);
				}

			} else {
				result = result.substring(0, 4);
			}
		}

		return result;

	}

	/**
	 * a = 0 gives v1 and a = 1 gives v2; 10 to 20 at a = 0.25 is 12.5, and a outside 0 to 1
	 * extrapolates.
	 */
	public static float Lerp(float v1, float v2, float a) {
		return v1 + ((v2 - v1) * a);
	}

	/**
	 * Doubles each comma-separated value and writes it with getChineseNumber1: "5,600" gives
	 * "10,1千200". A non-numeric item becomes "0", and a trailing comma survives, as "5," gives
	 * "10,".
	 */
	public static String changeBaseListToBig(String baseList) {
		String result = "";
		while (true) {
			if (baseList.length() == 0) {
				break;
			} else {
				int index = baseList.indexOf(",");
				if (index == -1) {
					// 到头了
					result += getChineseNumber1(parseInt(baseList) * 2);
					break;
				} else {
					result += getChineseNumber1(parseInt(baseList.substring(0,
							index)) * 2)
							+ ",";
					baseList = baseList.substring(index + 1);
				}
			}
		}
		return result;
	}

	/**
	 * Scans from the end and keeps the last occurrence of each element, judged by equals, in
	 * original order: [a, b, a, c] becomes [b, a, c].
	 */
	public static LinkedList trimList(LinkedList list) {
		LinkedList list2 = new LinkedList();
		for (int i = list.size() - 1; i >= 0; i--) {
			Object o = list.get(i);
			if (list2.indexOf(o) == -1) {
				list2.add(0, o);
			}
		}

		return list2;
	}

	// 私有化数据
	// 头部时间
	public static String getPrivateDataHeadDate(String content) {
		// Reads the first line, in the "Date = <millis>" form getPrivateFileHeadDate writes, and
		// returns all text after the marker; without the marker the result is "".
		String[] lines = content.split("\n", 2);
		int index = lines[0].indexOf("Date = ");
		if (index != -1) {
			return lines[0].substring(index + "Date = ".length());
		} else {
			return "";
		}
	}

	/**
	 * True only when d1 is strictly greater as a number; text that does not parse counts as 0.
	 */
	public static boolean compareDataStr(String d1, String d2) {
		long dd1 = 0;
		long dd2 = 0;
		try {
			dd1 = Long.parseLong(d1);
		} catch (Exception e) {

		}
		try {
			dd2 = Long.parseLong(d2);
		} catch (Exception e) {

		}
		return dd1 > dd2;
	}

	public static String getPrivateFileHeadDate() {
		return "Date = " + System.currentTimeMillis() + "\n";
	}

	public static boolean IsAppExist(Activity main, String packageName) {
		boolean exists = false;
		try {
			// GET_UNINSTALLED_PACKAGES also finds packages removed while keeping their data, so
			// those count as present.
			main.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			exists = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return exists;
	}

	static private Toast mToastString = null;
	/**
	 * Running it cancels the held toast if one is set.
	 */
	static private Runnable mRunnableForToast = new Runnable() {
		public void run() {
			if (mToastString != null) {
				mToastString.cancel();
			}
		}
	};

	/**
	 * The digit d maps to num[d - 1] and its place to wei, so only up to five digits fit, and a
	 * '-' sign makes parseInt throw. A zero writes 零 only when the next digit is non-zero, so runs
	 * of zeros collapse and trailing zeros vanish: 1005 gives "一千零五", 15 with "元" gives "十五元", and
	 * 0 gives just the unit.
	 */
	public static String getChineseTextNew(int rmbYuan, String unit) {
		String num[] = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "零" };
		String wei[] = { "个", "十", "百", "千", "万" };
		StringBuffer chinessYuan = new StringBuffer();
		String temp = rmbYuan + "";
		for (int i = 0; i < temp.length(); i++) {
			int flag = Integer.parseInt(temp.charAt(i) + "");
			if (flag == 0) {
				if (i + 1 < temp.length()) { // 如果当前是零,就查看后面一位
					int next = Integer.parseInt(temp.charAt(i + 1) + "");
					if (next != 0) {
						chinessYuan.append("零");
					}
				}
			} else {
				chinessYuan.append(num[flag - 1]); // 加汉字数量
				String danwei = wei[temp.length() - i - 1] + ""; // 加单位
				if (danwei.equals("个")) {
					danwei = "";
				}
				chinessYuan.append(danwei);
			}
		}
		chinessYuan.append(unit);
		// 十到十九省略开头的“一”
		if (9 < rmbYuan && rmbYuan < 20) {
			return chinessYuan.substring(1, chinessYuan.length()).toString();
		}
		return chinessYuan.toString();
	}

	public static void parsePayData(String content) {
		Log.i("LL", "content=" + content);
		// The content is turned into bytes with the default charset before parsing.
		LoginReplyContentElement.Payway payway = (LoginReplyContentElement.Payway) DomParser.parseXml(content.getBytes(),
				LoginReplyContentElement.Payway.class);
		initPayway(payway);
	}

	private static void initPayway(LoginReplyContentElement.Payway payway) {
		if (payway != null) {
			Vector<Integer> way = new Vector<Integer>();
			// The test channel is always opened when a payway was parsed; the second channel is
			// added only when E259 is positive.
			way.add(LetouPay.PAYCHANNEL_TEST);
			if (payway.E259 > 0) way.add(LetouPay.PAYCHANNEL_ZHANGYUXUANDONG);
			int[] openedChannel = new int[way.size()];
			for(int i=0;i<way.size();i++) {
				openedChannel[i] = way.elementAt(i);
				Log.i("LL","openedChannel["+i+"]="+String.valueOf(way.elementAt(i)));
			}
			LetouPay.init(openedChannel);
		} else {
			// With no parsed payway, a fixed two-channel list is used instead.
			int[] openedChannel = { LetouPay.PAYCHANNEL_SMSCHINAMOBILE, LetouPay.PAYCHANNEL_TEST };
			LetouPay.init(openedChannel);
		}
	}

	public static class Contact {
		public String mName;
		public String mPhone;

		/**
		 * A null name or phone becomes ""; names are cut to 4 characters and phones to 14.
		 */
		public Contact(String pName, String pPhone) {
			mName = pName;
			if (mName == null) {
				mName = "";
			} else if (mName.length() > 4) {
				mName = mName.substring(0, 4);
			}
			mPhone = pPhone;
			if (mPhone == null) {
				mPhone = "";
			} else if (mPhone.length() > 14) {
				mPhone = mPhone.substring(0, 14);
			}
		}

		@Override
		public boolean equals(Object obj) {
			// Only the phone is compared, so two contacts with the same phone and different names
			// are equal and trimList keeps just one of them.
			return (obj != null && (Contact.class.isInstance(obj)) && (mPhone
					.equals(((Contact) obj).mPhone)));
		}
	}
}
