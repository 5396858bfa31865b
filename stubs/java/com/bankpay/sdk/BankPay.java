/*
 * Stand-in for the bank pay SDK, which can't be had here. It never pays: an order with a stage
 * and an order number is left unfinished, as by a user who closes the bank's page, and one
 * without them fails. The answer reaches the callback on the main thread.
 */
package com.bankpay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BankPay {
	public static final int STATUS_PAID = 0;
	public static final int STATUS_NOT_FINISHED = 1;
	public static final int STATUS_FAILED = 2;

	public interface Callback {
		void onResult(int pStatus, String pMessage);
	}

	public static void pay(Activity pActivity, String pStage, String pOrderNo, int pAmount, String pSubject,
			final Callback pCallback) {
		final boolean incomplete = pStage == null || pStage.isEmpty() || pOrderNo == null || pOrderNo.isEmpty();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (incomplete) {
					pCallback.onResult(STATUS_FAILED, "订单信息不全");
				} else {
					pCallback.onResult(STATUS_NOT_FINISHED, "支付未完成");
				}
			}
		});
	}
}
