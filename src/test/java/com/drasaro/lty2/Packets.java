package com.drasaro.lty2;

import static org.junit.Assert.assertEquals;

import gamestub.Host;
import gamestub.ShadowTRJNI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** Reads back the packets that the Java side handed to the engine with SendData. */
public final class Packets {

	/** The bytes of every SendData to key 6001, oldest first, read little-endian. */
	public static List<ByteBuffer> sent(int expectedCount) {
		List<ShadowTRJNI.Call> calls = ShadowTRJNI.calls("SendData");
		assertEquals(calls.toString(), expectedCount, calls.size());
		List<ByteBuffer> packets = new ArrayList<ByteBuffer>();
		for (ShadowTRJNI.Call c : calls) {
			assertEquals(6001, c.args[0]);
			packets.add(ByteBuffer.wrap((byte[]) c.args[2]).order(ByteOrder.LITTLE_ENDIAN));
		}
		return packets;
	}

	/** A GBK string ended by one 0 byte. */
	public static String gbk(ByteBuffer b) {
		int start = b.position();
		while (b.get() != 0) {
		}
		return new String(b.array(), start, b.position() - start - 1, Charset.forName("GBK"));
	}

	/** A buy on channel 259 whose order went out, with the records then cleared, so that an order reply can answer it. */
	public static void buyOn259() {
		TRJNI.InitPaySDK("<Payway E259=\"1\"/>");
		TRJNI.BuyItem(4, 6.0f, 60000, 0, 0, 0, 0);
		Host.idle(0);
		ShadowTRJNI.reset();
	}

	/** The order reply that the server sends for message 105091, laid out as TRJNI.ServerMsg reads it. */
	public static byte[] orderReply(int errorCode, String order) {
		byte[] text = order.getBytes(Charset.forName("UTF-8"));
		ByteBuffer b = ByteBuffer.allocate(24 + text.length + 1).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(105091).putInt(errorCode).putShort((short) 259).putShort((short) 4).putInt(60000).putInt(0)
				.putFloat(6.0f).put(text).put((byte) 0);
		return b.array();
	}
}
