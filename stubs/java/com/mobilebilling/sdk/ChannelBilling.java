/*
 * Stand-in for the payment channels' billing SDKs (carrier SMS billing, card and wallet
 * channels) that PayMain hands a placed order to; none can be had here. It never pays: an order
 * with an id is cancelled, as by a user who leaves the billing page, and one without an id
 * fails. The answer reaches the callback on the main thread.
 */
package com.mobilebilling.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ChannelBilling {
	public static final int REASON_FAILED = 1;
	public static final int REASON_CANCELLED = 2;

	public interface Callback {
		void onResult(boolean pPaid, int pReason, String pReasonText);
	}

	public static void pay(Activity pActivity, int pChannel, String pOrderId, String pPayCode, float pPrice,
			final Callback pCallback) {
		final boolean noOrder = pOrderId == null || pOrderId.isEmpty();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (noOrder) {
					pCallback.onResult(false, REASON_FAILED, "订单号为空");
				} else {
					pCallback.onResult(false, REASON_CANCELLED, "用户取消支付");
				}
			}
		});
	}
}
