package com.torrolix.mobilepay;

import android.app.Activity;
import android.os.Bundle;

import com.drasaro.lty2.util.Util;
import com.mobilebilling.sdk.ChannelBilling;

/**
 * The pay library's entry: which channels are opened, their pay codes, the order request and the
 * hand-over of a placed order to the channel's billing.
 */
public class PayMain {
	private static int[] cOpenedChannels;

	/**
	 * Remembers the opened channels; null opens none.
	 */
	public static void init(int[] pChannels) {
		cOpenedChannels = pChannels;
	}

	private static boolean isOpened(int pChannel) {
		if (cOpenedChannels != null) {
			for (int i = 0; i < cOpenedChannels.length; i++) {
				if (cOpenedChannels[i] == pChannel) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * False for a channel that is not opened. A channel with a code table answers from it; one
	 * without a table (1, 30, 259, 303, 304) takes any price above 0.
	 */
	public static boolean containsPayCode(Activity pActivity, int pChannel, float pPrice, int pType) {
		if (!isOpened(pChannel)) {
			return false;
		}
		switch (pChannel) {
		case 11111:	// 移动 (Ro)
		case 400:	// 移动
			return com.torrolix.mobilepay.mobilemarket_ruo.PayCode.hasPayCode(pPrice, pType);
		case 401:	// 联通
		case 406:	// 联通沃
			return com.torrolix.mobilepay.unipay.PayCode.hasPayCode(pPrice, pType);
		case 405:	// 电信爱游戏
			return com.torrolix.mobilepay.ctestore_ayx.PayCode.hasPayCode(pPrice, pType);
		case 305:	// 盛付通 网银
		case 306:	// 盛付通 微信
			return com.torrolix.mobilepay.shengfutong.PayCode.hasPayCode(pPrice, pType);
		default:
			return pPrice > 0;
		}
	}

	/**
	 * Null for a channel without a code table, or a price and type not in it.
	 */
	private static String getPayCode(int pChannel, float pPrice, int pType) {
		switch (pChannel) {
		case 11111:
		case 400:
			return com.torrolix.mobilepay.mobilemarket_ruo.PayCode.getPayCode(pPrice, pType);
		case 401:
		case 406:
			return com.torrolix.mobilepay.unipay.PayCode.getPayCode(pPrice, pType);
		case 405:
			return com.torrolix.mobilepay.ctestore_ayx.PayCode.getPayCode(pPrice, pType);
		case 305:
		case 306:
			return com.torrolix.mobilepay.shengfutong.PayCode.getPayCode(pPrice, pType);
		default:
			return null;
		}
	}

	/**
	 * The carrier of the SIM, as util.Util.getProvider reads it, but 0 when it is unknown or there
	 * is no IMSI.
	 */
	public static int getProvider(Activity pActivity) {
		return Util.getProvider(pActivity);
	}

	/**
	 * Asks pPayHelper to place the order, with the carrier as TargetSubChannel. Returns 0, and
	 * places nothing, when the bundle's TargetChannel is not opened.
	 */
	public static int getExtraInfo(Activity pActivity, Bundle pBundle, PayHelper pPayHelper) {
		if (!isOpened(pBundle.getInt("TargetChannel"))) {
			return 0;
		}
		pBundle.putInt("TargetSubChannel", getProvider(pActivity));
		pPayHelper.requestOrder(pBundle);
		return 1;
	}

	/**
	 * Runs once the order is placed: hands its OrderInfo, pay code and price to the channel's
	 * billing, reports the billing's answer through pPayHelper.result and closes the helper.
	 */
	public static void pay(final Activity pActivity, final Bundle pBundle, final PayHelper pPayHelper) {
		int channel = pBundle.getInt("TargetChannel");
		float price = pBundle.getFloat("CommodityPrice");
		String payCode = getPayCode(channel, price, pBundle.getInt("CommodityType"));
		ChannelBilling.pay(pActivity, channel, pBundle.getString("OrderInfo"), payCode, price,
				new ChannelBilling.Callback() {
					@Override
					public void onResult(boolean pPaid, int pReason, String pReasonText) {
						if (pPaid) {
							pPayHelper.result(PayHelper.FLAG_SUCCEED, pBundle);
						} else {
							pBundle.putInt("key_int_failepayinfo", pReason);
							pBundle.putString("ErrorInfo", pReasonText);
							pPayHelper.result(PayHelper.FLAG_FAILERESULT, pBundle);
						}
						pPayHelper.close();
					}
				});
	}
}
