/*
 * Checks the byte layout of the pay packets in both directions under Robolectric. Out packets get
 * their fields set, and their getByteData or fill output is read back through a little-endian
 * buffer. In packets parse hand-built little-endian buffers through parsePacket, and their fields
 * are then compared. The helpers and the assertions all consume bytes from one ByteBuffer, so the
 * assertions must follow the wire order exactly: one missed or wrongly sized read shifts every
 * read after it. The last test checks that a MsgListener's onMessage passes the packet on to
 * receive.
 */
package com.quatetix.lty2.net.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.drasaro.lty2.pay.util.Util;
import com.quatetix.lty2.net.ProcPath;
import com.quatetix.lty2.net.packet.in.MobilePayOrder5ReplyRecl;
import com.quatetix.lty2.net.packet.in.MobilePayPlaceOrder3ReplyPacket;
import com.quatetix.lty2.net.packet.in.MobilePayPlaceOrder5ReplyPacket;
import com.quatetix.lty2.net.packet.out.MobilePayDanJiPayOrderRequest;
import com.quatetix.lty2.net.packet.out.MobilePayOrder5RequestRecl;
import com.quatetix.lty2.net.packet.out.MobilePayPlaceOrder3RequestPacket;
import com.quatetix.lty2.net.packet.out.MobilePayPlaceOrder5RequestPacket;
import com.quatetix.lty2.net.packet.out.MobilePayResultInfo;
import com.quatetix.lty2.ui.GeMsgProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/** The packets' bytes, both ways. */
@RunWith(RobolectricTestRunner.class)
public class PacketTest {
	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * Wrapping shares the array, and little-endian is the byte order that every multi-byte field
	 * in these packets is checked against.
	 */
	private static ByteBuffer le(byte[] bytes) {
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** GBK text and its 0; null and "" are the 0 alone. */
	private static void assertGbk(String expected, ByteBuffer b) {
		// Null is treated like "", so only the terminator is read. For "订单", GBK gives 4 bytes, so
		// 5 are read, and the last byte of want stays 0 from array initialisation.
		byte[] text = expected == null ? new byte[0] : expected.getBytes(GBK);
		byte[] read = new byte[text.length + 1];
		b.get(read);
		byte[] want = new byte[text.length + 1];
		System.arraycopy(text, 0, want, 0, text.length);
		assertArrayEquals(want, read);
	}

	/** The text as little-endian UTF-16, and 00 00. */
	private static void assertUnicode(String expected, ByteBuffer b) throws Exception {
		// "单机" gives 4 bytes here; the terminator that follows is two zero bytes, read as one
		// short.
		byte[] text = expected.getBytes("UTF-16LE");
		byte[] read = new byte[text.length];
		b.get(read);
		assertArrayEquals(text, read);
		assertEquals(0, b.getShort());
	}

	@Test
	public void eachOutPacketWritesItsOpcodeThenItsFields() throws Exception {
		MobilePayPlaceOrder3RequestPacket order3 = new MobilePayPlaceOrder3RequestPacket();
		order3.payWayId = 259;
		order3.purchId = 4;
		order3.purchNum = 60000;
		order3.amout = 6f;
		order3.giftId = -2;
		order3.reParam1 = 1;
		order3.reParam2 = "a@b|c@d";
		order3.comment = "";
		order3.orderId = "订单";
		order3.ReqPoint = 7;
		order3.ThenGold = 8;
		ByteBuffer b = le(order3.getByteData());
		assertEquals(105090, b.getInt());
		assertEquals(259, b.getShort());
		assertEquals(4, b.getShort());
		// purchNum is read as an int because 60000 is larger than a signed short can hold (32767).
		assertEquals(60000, b.getInt());
		assertEquals(6f, b.getFloat(), 0);
		assertEquals(-2, b.getInt());
		assertEquals(1, b.getInt());
		assertGbk("a@b|c@d", b);
		assertGbk("", b);
		assertGbk("订单", b);
		assertEquals(7, b.getInt());
		assertEquals(8, b.getInt());

		MobilePayPlaceOrder5RequestPacket order5 = new MobilePayPlaceOrder5RequestPacket();
		order5.payWayId = 400;
		order5.amout = 2f;
		order5.giftId = 3;
		order5.IMSI = "460001234567890";
		order5.ThenGold = 9;
		b = le(order5.getByteData());
		assertEquals(105094, b.getInt());
		assertEquals(400, b.getShort());
		// order5 leaves purchId, purchNum and most strings unset, yet they still take their slots:
		// zeros for numbers and a lone 0 byte for each null string.
		assertEquals(0, b.getShort());
		assertEquals(0, b.getInt());
		assertEquals("amount before giftId", 2f, b.getFloat(), 0);
		assertEquals(3, b.getInt());
		assertEquals(0, b.getInt());
		assertGbk(null, b);
		assertGbk(null, b);
		assertGbk(null, b);
		assertGbk("460001234567890", b);
		assertGbk(null, b);
		assertEquals(0, b.getInt());
		assertEquals(9, b.getInt());

		MobilePayOrder5RequestRecl recl = new MobilePayOrder5RequestRecl();
		recl.payWayId = 401;
		recl.purchId = 5;
		recl.purchNum = 6;
		recl.giftId = 3;
		recl.amount = 2f;
		recl.orderId = "A1";
		recl.httpResult = "ok";
		b = le(recl.getByteData());
		assertEquals(105096, b.getInt());
		assertEquals(401, b.getShort());
		assertEquals(5, b.getShort());
		assertEquals(6, b.getInt());
		assertEquals("giftId before amount", 3, b.getInt());
		assertEquals(2f, b.getFloat(), 0);
		assertGbk("A1", b);
		assertGbk(null, b);
		assertGbk(null, b);
		assertGbk("ok", b);

		MobilePayResultInfo result = new MobilePayResultInfo();
		result.payWayId = 259;
		result.reasonType = 2;
		result.orderId = "A123";
		b = le(result.getByteData());
		// Unlike the order packets, this one writes payWayId as a 4-byte int rather than a short.
		assertEquals(105154, b.getInt());
		assertEquals(259, b.getInt());
		assertEquals(2, b.getInt());
		assertGbk("A123", b);

		MobilePayDanJiPayOrderRequest danJi = new MobilePayDanJiPayOrderRequest();
		danJi.PaywayId_03 = 30;
		danJi.UserId_04 = 10001;
		danJi.Amount_05 = 0.01f;
		danJi.OrderId_06 = "单机";
		b = le(danJi.getByteData());
		assertEquals(7280, b.getInt());
		// Two ints, 1 and 2, come between the opcode and PaywayId_03 without any field being set.
		// The strings are UTF-16LE, not GBK, and "100000" is written although the test never sets
		// it.
		assertEquals(1, b.getInt());
		assertEquals(2, b.getInt());
		assertEquals(30, b.getInt());
		assertEquals(10001, b.getInt());
		assertEquals(0.01f, b.getFloat(), 0);
		assertUnicode("单机", b);
		assertUnicode("100000", b);
		// Round-trips ASCII and Chinese text through BuildingMsgAddString and getStringFromBuffer,
		// using a buffer in its default byte order.
		for (String s : new String[] { "Hi", "发送成功" }) {
			assertEquals(s, Util.getStringFromBuffer(ByteBuffer.wrap(Util.BuildingMsgAddString(s))));
		}
	}

	@Test
	public void fillWithAPathPutsTheLengthAndThePathFlagInFront() {
		MobilePayResultInfo result = new MobilePayResultInfo();
		result.payWayId = 259;
		result.reasonType = 2;
		result.orderId = "A123";
		ByteBuffer buf = ByteBuffer.allocate(64);
		result.fill(buf, (byte) 3);
		// The total is 4 length bytes + payWayId 4 + reasonType 4 + "A123" with its 0 (5) = 17.
		// Unlike getByteData, no opcode is written, so payWayId sits at offset 4. The length is 17
		// − 4 = 13, and flag 3 lands in the int's high byte.
		assertEquals(4 + 4 + 4 + 5, buf.position());
		// the length, less its own 4 bytes, with the path flag in its high byte
		assertArrayEquals(new byte[] { 13, 0, 0, 3 }, java.util.Arrays.copyOf(buf.array(), 4));
		assertEquals(259, le(buf.array()).getInt(4));
	}

	@Test
	public void parsePacketFillsTheFieldsInTheOrderOfTheirSuffixes() throws PacketParseException {
		byte[] order = "A123|http://127.0.0.1/r".getBytes(Charset.forName("UTF-8"));
		// The 24 bytes are opcode 4, errorCode 4, two shorts 2 + 2, purchNum 4, giftId 4 and
		// amount 4. The ASCII order string then needs one 0 byte to end it.
		ByteBuffer b = ByteBuffer.allocate(24 + order.length + 1).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(105091).putInt(5).putShort((short) 259).putShort((short) 4).putInt(60000).putInt(7).putFloat(6f)
				.put(order).put((byte) 0);
		// parsePacket reads the opcode itself, as getOpcode confirms, so the buffer must start at
		// offset 0.
		b.rewind();
		MobilePayPlaceOrder3ReplyPacket reply3 = new MobilePayPlaceOrder3ReplyPacket();
		reply3.parsePacket(b, b.capacity(), new ProcPath(), new ProcPath());
		assertEquals(105091, reply3.getOpcode());
		assertEquals(5, reply3.errorCode_01);
		assertEquals(259, reply3.payWayId_02);
		assertEquals(4, reply3.purchId_03);
		assertEquals(60000, reply3.purchNum_04);
		assertEquals(7, reply3.giftId_05);
		assertEquals(6f, reply3.amount_06, 0);
		assertEquals("A123|http://127.0.0.1/r", reply3.orderString_07.mString);
		// Ending at capacity shows that the parser consumed the string's terminator too, and
		// nothing beyond it.
		assertEquals(b.capacity(), b.position());

		ByteBuffer u = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
		// After amount, this reply carries danJi_06 and MsgType_08. Each of its six strings is
		// UTF-16LE ending in 00 00, and the empty one arrives as the terminator alone.
		u.putInt(MobilePayOrder5ReplyRecl.OPCODE).putInt(0).putShort((short) 401).putShort((short) 5).putInt(6)
				.putInt(3).putInt(1).putFloat(2f).putInt(9);
		for (String s : new String[] { "订单", "10658", "发送短信", "http://127.0.0.1/p", "", "POST" }) {
			u.put(s.getBytes(Charset.forName("UTF-16LE"))).putShort((short) 0);
		}
		// The size is taken before rewinding, because the buffer is 200 bytes and only the written
		// part forms the packet.
		int size = u.position();
		u.rewind();
		MobilePayOrder5ReplyRecl recl = new MobilePayOrder5ReplyRecl();
		recl.parsePacket(u, size, new ProcPath(), new ProcPath());
		assertEquals(401, recl.payWayId_02);
		assertEquals(5, recl.purchId_03);
		assertEquals(6, recl.purchNum_04);
		assertEquals(3, recl.giftId_05);
		assertEquals(1, recl.danJi_06);
		assertEquals(2f, recl.amount_07, 0);
		assertEquals(9, recl.MsgType_08);
		assertEquals("订单", recl.orderString_09);
		assertEquals("10658", recl.port_10);
		assertEquals("发送短信", recl.msg_11);
		assertEquals("http://127.0.0.1/p", recl.httpUrl_12);
		assertEquals("", recl.httpData_13);
		assertEquals("POST", recl.httpMethod_14);
		assertEquals(size, u.position());
	}

	@Test
	public void aSkippedBodyAndAHeadOnlyRead() throws PacketParseException {
		ByteBuffer b = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(MobilePayPlaceOrder5ReplyPacket.OPCODE).putInt(5).putShort((short) 400);
		b.rewind();
		MobilePayPlaceOrder5ReplyPacket reply5 = new MobilePayPlaceOrder5ReplyPacket();
		// Only 10 bytes are meaningful, yet size 30 is passed. errorCode_01 stays 0 despite the 5
		// in the buffer, and the position moves to 30, so this packet skips its body up to the
		// given size rather than parsing it.
		reply5.parsePacket(b, 30, new ProcPath(), new ProcPath());
		assertEquals(0, reply5.errorCode_01);
		assertEquals("the body is skipped", 30, b.position());

		// The skip above left the position at 30, so it is reset to 0 before reading the head.
		b.position(0);
		InPacketParseHead head = new InPacketParseHead(b, 40, new ProcPath(), new ProcPath());
		assertEquals(MobilePayPlaceOrder5ReplyPacket.OPCODE, head.getOpcode());
		assertEquals("the opcode stays to be read", 0, b.position());
	}

	@Test
	public void theListenerHandsEachPacketToReceive() {
		// A one-element array lets the anonymous listener store into a final local.
		final InPacket[] received = new InPacket[1];
		GeMsgProxy.MsgListener listener = new GeMsgProxy.MsgListener() {
			@Override
			public void receive(InPacket inPacket) {
				received[0] = inPacket;
			}
		};
		MobilePayOrder5ReplyRecl packet = new MobilePayOrder5ReplyRecl();
		listener.onMessage(packet);
		// assertSame requires the very instance passed to onMessage, not an equal packet.
		assertSame(packet, received[0]);
	}
}
