/*
 * Stand-in for the Alipay SDK's PayTask, which can't be had here. It never pays: pay answers like
 * a user who closes the Alipay page, resultStatus 6001 (cancelled), or 4000 (failed) for an empty
 * order. Like the real call it blocks its thread, so it is called off the main thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity pActivity) {
	}

	public String pay(String pOrderInfo) {
		if (pOrderInfo == null || pOrderInfo.trim().isEmpty()) {
			return "resultStatus={4000};memo={订单支付失败};result={}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
