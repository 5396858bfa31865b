/*
 * Robolectric tests that follow each pay call the engine makes through TRJNI to what reaches the
 * engine again: opened channels, sent packets and reported failures. Failures arrive as
 * requestPayOrderFailed calls, possibly from another thread, so assertFailure waits for the first
 * one, checks its pay way and reason, and clears the records for the next step.
 */
package com.drasaro.lty2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.alipay.sdk.app.PayTask;
import com.drasaro.lty2.PayManager.LetouPay;
import com.drasaro.lty2.holdem2.GameActivity;
import com.torrolix.mobilepay.PayMain;

import gamestub.Host;
import gamestub.ShadowTRJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.List;

/** The engine's pay calls, through TRJNI, to what reaches the engine again. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private GameActivity activity;

	@Before
	public void setUp() {
		ShadowTRJNI.reset();
		activity = Host.launch();
	}

	private boolean opened(int channel) {
		return PayMain.containsPayCode(activity, channel, 6f, 4);
	}

	private List<ShadowTRJNI.Call> failures() {
		return ShadowTRJNI.calls("requestPayOrderFailed");
	}

	private void assertFailure(int payWay, int reason) throws InterruptedException {
		assertTrue(Host.waitUntil(() -> !failures().isEmpty()));
		assertEquals(payWay, failures().get(0).args[0]);
		assertEquals(reason, failures().get(0).args[1]);
		ShadowTRJNI.reset();
	}

	@Test
	public void initPaySdkOpensTheChannelsThatThePaywayGives() {
		// E259="1" opens 259 beside channel 1 and E259="0" leaves it shut; XML that does not parse
		// still opens 1 and 400 but not 259.
		TRJNI.InitPaySDK("<Payway E259=\"1\"/>");
		assertTrue(opened(1) && opened(259) && !opened(400));
		TRJNI.InitPaySDK("<Payway E259=\"0\"/>");
		assertTrue(opened(1) && !opened(259));
		TRJNI.InitPaySDK("<Payway");
		assertTrue(opened(1) && opened(400) && !opened(259));

		// Each InitPaySDK registers once, three calls in all, and the message registered third is
		// 105091, the one the order reply comes under.
		assertEquals(3, ShadowTRJNI.calls("regiestReceiveMessage").size());
		assertEquals(105091, ShadowTRJNI.calls("regiestReceiveMessage").get(2).args[0]);
	}

	@Test
	public void aBuySendsTheOrderPacket() {
		TRJNI.InitPaySDK("<Payway E259=\"1\"/>");
		// Both buy calls must give the same packet, read field by field: message ID, channel 259,
		// type 4, 60000, price 6, the last argument 7, then reParam1. A changed field width shifts
		// every later read.
		TRJNI.BuyItem(4, 6.0f, 60000, 0, 0, 0, 7);
		Host.idle(0);
		TRJNI.BuyItemByChanel(4, 6.0f, 60000, 0, 0, 0, 7);
		Host.idle(0);

		for (ByteBuffer p : Packets.sent(2)) {
			assertEquals(105090, p.getInt());
			assertEquals(259, p.getShort());
			assertEquals(4, p.getShort());
			assertEquals(60000, p.getInt());
			assertEquals(6.0f, p.getFloat(), 0);
			assertEquals(7, p.getInt());
			// reParam1: the carrier, from the SIM's IMSI
			assertEquals(com.drasaro.lty2.util.Util.PROVIDERS_CHINAMOBILE, p.getInt());
		}
	}

	@Test
	public void theOrderReplyHandsTheOrderToTheBillingAndReportsItsUnpaidAnswer() {
		// The order ID before '|' goes to ChannelBilling. Its cancelled answer returns as one
		// packet of message ID, channel, reason and the order ID as a 0-ended GBK string, without
		// the URL.
		Packets.buyOn259();
		byte[] reply = Packets.orderReply(0, "A123|http://127.0.0.1/r");
		TRJNI.ServerMsg(TRJNI.ORDERREPLY_3, reply, reply.length);
		Host.idle(0);

		ByteBuffer p = Packets.sent(1).get(0);
		assertEquals(105154, p.getInt());
		assertEquals(259, p.getInt());
		assertEquals(com.mobilebilling.sdk.ChannelBilling.REASON_CANCELLED, p.getInt());
		assertEquals("A123", Packets.gbk(p));
	}

	@Test
	public void theSmsChannelFollowsTheCarrierAndItsCodeTable() {
		// The SMS channel answers from its code table, 6 passing and 7 not, and with no IMSI even
		// 6 fails.
		LetouPay.init(new int[] { LetouPay.PAYCHANNEL_SMSCHINAMOBILE_RUO, 1 });
		assertTrue(TRJNI.isSmsAvailabel(4, 6));
		assertFalse(TRJNI.isSmsAvailabel(4, 7));

		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(null);
		assertFalse(TRJNI.isSmsAvailabel(4, 6));
	}

	@Test
	public void alipayReportsCancelAndFailure() throws InterruptedException {
		// The full order string ends in the user-cancel reason and an empty one in the normal
		// failure, both under pay way 300.
		TRJNI.payAlipay(6, "out_trade_no=\"A123\"&total_fee=\"6.00\"");
		assertFailure(300, PayFailedReslutDefine.PAY_FAILED_ALIPAY_USER_CANCEL_ACTIVE);
		TRJNI.payAlipay(6, "");
		assertFailure(300, PayFailedReslutDefine.PAY_FAILED_ALIPAY_NORMAL_FAILED);
	}

	/** Only here, among the tests, does Alipay answer paid. */
	@Implements(PayTask.class)
	public static class ShadowPaidPayTask {
		/**
		 * Volatile because pay runs on a thread other than the test's, and the test reads this
		 * field to find that thread and join it.
		 */
		static volatile Thread payThread;

		@Implementation
		protected String pay(String orderInfo) {
			payThread = Thread.currentThread();
			return "resultStatus={9000};memo={};result={}";
		}
	}

	@Test
	@Config(shadows = ShadowPaidPayTask.class)
	public void aPaidAlipayAnswerReportsNothing() throws InterruptedException {
		ShadowPaidPayTask.payThread = null;
		TRJNI.payAlipay(6, "out_trade_no=\"A123\"");
		assertTrue(Host.waitUntil(() -> ShadowPaidPayTask.payThread != null));
		// Joining the pay thread and then idling lets any report posted after pay returns arrive
		// before the list is checked empty.
		ShadowPaidPayTask.payThread.join();
		Host.idle(0);
		assertTrue(failures().isEmpty());
	}

	@Test
	public void weChatReportsFailureWithoutTheAppAndCancelWithIt() throws InterruptedException {
		// Without the WeChat package sendReq fails and the normal failure is reported; once it is
		// installed, the request goes out and the answer here is a cancel.
		TRJNI.payWeiXin(6, "wx123", "60000金币");
		assertFailure(306, PayFailedReslutDefine.PAY_FAILED_WXPAY_NORMAL_FAILED);

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		TRJNI.payWeiXin(6, "wx123", "60000金币");
		assertFailure(306, PayFailedReslutDefine.PAY_FAILED_WXPAY_USER_CANCEL_ACTIVE);
	}

	@Test
	public void bankPayReportsAnUnfinishedPaymentAndAFailure() throws InterruptedException {
		// A bank pay with an order ID ends as not finished, and one with an empty ID as a normal
		// failure, both under pay way 305.
		TRJNI.payBank(6, "B123", "60000金币");
		assertFailure(305, PayFailedReslutDefine.PAY_FAILED_BANK_NOT_FINISH);
		TRJNI.payBank(6, "", "60000金币");
		assertFailure(305, PayFailedReslutDefine.PAY_FAILED_BANK_NORMAL_FAILED);
	}
}
