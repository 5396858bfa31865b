/*
 * Robolectric tests of the rules that the pay jobs rest on, from which channels count as opened to
 * how order replies and Alipay results are read. tearDown sets the static
 * LetouPay.cUseSmsChinaMobile_Ruo back to true, because one test turns it off and the flag would
 * otherwise carry into later tests.
 */
package com.drasaro.lty2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drasaro.lty2.PayManager.LetouPay;
import com.drasaro.lty2.holdem2.GameActivity;
import com.torrolix.mobilepay.PayMain;

import gamestub.Host;
import gamestub.ShadowTRJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the pay jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
	private GameActivity activity;

	@Before
	public void setUp() {
		ShadowTRJNI.reset();
		activity = Host.launch();
	}

	@After
	public void tearDown() {
		LetouPay.cUseSmsChinaMobile_Ruo = true;
	}

	@Test
	public void payCodesAnswerForOpenedChannelsFromTheirTables() {
		// 11111 shares 400's code table but is not opened, so it answers false before any table is
		// asked.
		PayMain.init(new int[] { 400, 259 });
		assertFalse("not opened", PayMain.containsPayCode(activity, 11111, 6f, 4));
		assertTrue("in 400's table", PayMain.containsPayCode(activity, 400, 6f, 4));
		assertFalse("not in 400's table", PayMain.containsPayCode(activity, 400, 7f, 4));
		assertTrue("259 has no table", PayMain.containsPayCode(activity, 259, 7f, 4));
		assertFalse("259 has no table, price 0", PayMain.containsPayCode(activity, 259, 0f, 4));
		PayMain.init(null);
		assertFalse(PayMain.containsPayCode(activity, 259, 6f, 4));
	}

	@Test
	public void initKeepsOneOfTheTwoChinaMobileChannels() {
		// With the flag on, init given both 400 and 11111 keeps only 11111; with it off, it keeps
		// only 400. Channel 30 stays opened either way.
		LetouPay.init(new int[] { 400, 11111, 30 });
		assertTrue(PayMain.containsPayCode(activity, 11111, 6f, 4));
		assertFalse(PayMain.containsPayCode(activity, 400, 6f, 4));
		assertTrue(PayMain.containsPayCode(activity, 30, 6f, 4));

		LetouPay.cUseSmsChinaMobile_Ruo = false;
		LetouPay.init(new int[] { 400, 11111, 30 });
		assertTrue(PayMain.containsPayCode(activity, 400, 6f, 4));
		assertFalse(PayMain.containsPayCode(activity, 11111, 6f, 4));
	}

	/**
	 * Counts the SendData calls that one pay on channel 259 makes with this reParam2, after
	 * Host.idle(0) lets the send run.
	 */
	private int ordersFor(String reParam2) {
		ShadowTRJNI.reset();
		LetouPay.pay(259, "60000金币", 6f, 60000, 60000, 4, 0, 10001, null, reParam2, 0, 0, null);
		Host.idle(0);
		return ShadowTRJNI.calls("SendData").size();
	}

	@Test
	public void reParam2MustSplitInTwoOnBarAndInThreeOnAt() {
		PayMain.init(new int[] { 259 });
		// An empty reParam2 passes; any other must give two parts split on '|' and three split on
		// '@'. a@b|c@d passes, while a@b has one part on '|', a@b|c has two on '@', and a|b|c@d@e
		// has three on '|'.
		assertEquals(1, ordersFor("a@b|c@d"));
		assertEquals(1, ordersFor(""));
		assertEquals(0, ordersFor("a@b"));
		assertEquals(0, ordersFor("a@b|c"));
		assertEquals(0, ordersFor("a|b|c@d@e"));
	}

	@Test
	public void buysThatSendNothing() {
		TRJNI.InitPaySDK("<Payway E259=\"1\"/>");
		// A price of 0, a third argument of 0 and a channel that E259="0" closed each keep the buy
		// from sending.
		TRJNI.BuyItem(4, 0f, 60000, 0, 0, 0, 0);
		TRJNI.BuyItem(4, 6f, 0, 0, 0, 0, 0);
		TRJNI.InitPaySDK("<Payway E259=\"0\"/>");
		TRJNI.BuyItem(4, 6f, 60000, 0, 0, 0, 0);
		Host.idle(0);
		assertTrue(ShadowTRJNI.calls("SendData").isEmpty());
	}

	@Test
	public void theOrderReplySplitsTheOrderIdFromTheResultUrl() {
		Packets.buyOn259();
		// The order text splits on '|' into OrderInfo and ResultUrl in the shared Util.pBundle;
		// without a '|', all of it becomes OrderInfo.
		byte[] reply = Packets.orderReply(0, "A123|http://127.0.0.1/r");
		TRJNI.ServerMsg(TRJNI.ORDERREPLY_3, reply, reply.length);
		assertEquals("A123", com.drasaro.lty2.pay.util.Util.pBundle.getString("OrderInfo"));
		assertEquals("http://127.0.0.1/r", com.drasaro.lty2.pay.util.Util.pBundle.getString("ResultUrl"));
		assertEquals(4, com.drasaro.lty2.pay.util.Util.pBundle.getInt("CommodityType"));

		reply = Packets.orderReply(0, "B456");
		TRJNI.ServerMsg(TRJNI.ORDERREPLY_3, reply, reply.length);
		assertEquals("B456", com.drasaro.lty2.pay.util.Util.pBundle.getString("OrderInfo"));
	}

	@Test
	public void orderRepliesThatSendNothing() {
		Packets.buyOn259();
		// A nonzero error code stops the reply, and so does a length of 23, one byte short of the
		// 24-byte head before the text, even though the array holds 25.
		byte[] refused = Packets.orderReply(5, "A123");
		TRJNI.ServerMsg(TRJNI.ORDERREPLY_3, refused, refused.length);
		byte[] shortReply = Packets.orderReply(0, "");
		TRJNI.ServerMsg(TRJNI.ORDERREPLY_3, shortReply, 23);
		Host.idle(0);
		assertTrue(ShadowTRJNI.calls("SendData").isEmpty());
	}

	@Test
	public void aliPayResultReadsTheStatusCode() {
		// The status is found wherever it sits, braces inside result do not disturb it, and a
		// string without it gives null.
		assertEquals("9000", new AliPayResult("resultStatus={9000};memo={};result={ok;done}").getResultStatus());
		assertEquals("6001", new AliPayResult("memo={用户中途取消};resultStatus={6001};result={}").getResultStatus());
		assertNull(new AliPayResult("memo={}").getResultStatus());
	}
}
