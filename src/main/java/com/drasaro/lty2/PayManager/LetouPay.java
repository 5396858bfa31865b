/*
 * Wraps the PayMain/PayHelper SDK for in-game purchases. init filters the SP channel list before
 * handing it to PayMain. pay stores the purchase fields in the shared Util.pBundle, installs a
 * Util.pPayHelper callback object and posts PayMain.getExtraInfo onto TRActivity's handler. The
 * SDK then calls back requestOrder to build and send an order packet through TRJNI.SendData, and
 * result to report the outcome to a PayListener. All state is static and shared with Util, so
 * TRActivity.This must be set first, and each new pay call replaces the bundle and helper of the
 * previous one.
 */
package com.drasaro.lty2.PayManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import com.torrolix.mobilepay.PayHelper;
import com.torrolix.mobilepay.PayMain;
import com.torrolix.mobilepay.R;
import com.drasaro.lty2.TRActivity;
import com.drasaro.lty2.TRJNI;
import com.drasaro.lty2.pay.util.Util;
import com.quatetix.lty2.net.packet.out.MobilePayPlaceOrder3RequestPacket;
import com.quatetix.lty2.net.packet.out.MobilePayResultInfo;

import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

public class LetouPay {

	public static final String tag = "LL";

	public static final int PAYCHANNEL_NULL = 0;
	public static final int PAYCHANNEL_ALIPAY = 30;
	public static final int PAYCHANNEL_TEST = 1;
	public static final int PAYCHANNEL_SHENZHOUFU = 303;
	public static final int PAYCHANNEL_MO9 = 304;
	public static final int PAYCHANNEL_ZHANGYUXUANDONG = 259;

	//声付通
	public static final int PAYCHANNEL_SHENGFUTONG_BANK = 305;
	public static final int PAYCHANNEL_SHENGFUTONG_WX = 306;

	public static final int PAYCHANNEL_SMSCHINAMOBILE = 400;
    public static final int PAYCHANNEL_SMSCHINAUNICOM = 401;
	public static final int PAYCHANNEL_SMSCHINATELECOM_AYX = 405;
	/**
	 * Unlike its neighbours this channel id is not final, so it can be reassigned at runtime, and
	 * getValidSmsChannel returns whatever value it holds then.
	 */
	public static int PAYCHANNEL_SMSCHINAUNICOM_WO = 406;
	
	/**
	 * init treats this id as an alternative to PAYCHANNEL_SMSCHINAMOBILE, and getValidSmsChannel
	 * returns it for the first provider.
	 */
	public static final int PAYCHANNEL_SMSCHINAMOBILE_RUO = 11111;
	
	public static final int PROVIDERS_CHINAMOBILE = 1;
	public static final int PROVIDERS_CHINAUNICOM = 2;
	public static final int PROVIDERS_CHINATELECOM = 3;
	
	public static final int COMMODITY_TYPE_MOBILESTONE_UNDERLINE = 2000;
	public static final int COMMODITY_TYPE_VIPSILVER = 1000;	
	  public static final int COMMODITY_TYPE_MOBILEDIAMOND = 5;
	  public static final int COMMODITY_TYPE_MOBILEGOLD = 4;
	  public static final int COMMODITY_TYPE_MOBILESTONE = 3;

	public static interface PayActivityResultListener {
		public void onActivityResult(int requestCode, int resultCode, Intent data);
	}
	
	public static final Vector<Integer> cAllSpChannel;
	
	static{
		// Filled once at class load with PAYCHANNEL_SMSCHINATELECOM_AYX followed by every id from
		// 600 to 699, 101 entries in all.
		cAllSpChannel = new Vector<Integer>();
		cAllSpChannel.add(PAYCHANNEL_SMSCHINATELECOM_AYX);
		for(int i = 600; i < 700; i++){
			cAllSpChannel.add(i);
		}
	}
	
	/**
	 * Only when both PAYCHANNEL_SMSCHINAMOBILE and PAYCHANNEL_SMSCHINAMOBILE_RUO are present is
	 * one of them dropped, chosen by cUseSmsChinaMobile_Ruo. Otherwise the array, null included,
	 * goes to PayMain.init unchanged. Example: {400, 11111, 30} with the flag true becomes {11111,
	 * 30}.
	 */
	public static void init(int[] pSpChannels) {
		boolean ruo = false;
		boolean ros = false;
		if (pSpChannels != null) {
			for (int i = 0; i < pSpChannels.length; i++) {
				if (pSpChannels[i] == PAYCHANNEL_SMSCHINAMOBILE) {
					ros = true;
				} else if (pSpChannels[i] == PAYCHANNEL_SMSCHINAMOBILE_RUO) {
					ruo = true;
				}
			}
		}

		if (ros && ruo) {// 又有Ro 又有 正式 支持哪个才决定使用哪个
			int[] tempSpChannels = new int[pSpChannels.length - 1];// 需要删除的个数 取最大值 此处由于必有 ruo和正式的
																	// 则此处可以直
																	// 接-1
			int temp = 0;
			if (cUseSmsChinaMobile_Ruo) {// 使用Ro的渠道
				for (int i = 0; i < pSpChannels.length; i++) {
					if (pSpChannels[i] != PAYCHANNEL_SMSCHINAMOBILE) {// 将正式的渠道排除掉
						tempSpChannels[temp++] = pSpChannels[i];
					}
				}
			} else { // 使用正式的
				for (int i = 0; i < pSpChannels.length; i++) {
					if (pSpChannels[i] != PAYCHANNEL_SMSCHINAMOBILE_RUO) {// 将Ro的渠道排除掉
						tempSpChannels[temp++] = pSpChannels[i];
					}
				}
			}

			PayMain.init(tempSpChannels);
		} else {
			PayMain.init(pSpChannels);
		}
	}

	/**
	 * Plain delegation to PayMain. pay and getOtherChannelForShopShow call PayMain directly
	 * instead of going through this method.
	 */
	public static final boolean containsPayCode(Activity pActivity, int pTargetChannel, float pCommodityPrice, int PurchId) {
		return PayMain.containsPayCode(pActivity, pTargetChannel, pCommodityPrice, PurchId);
	}


	private static int locker = 0;
	private static final String KEY_INT_PURCHID = "PurchId";
	private static final String KEY_INT_PURCHNUM = "PurchNum";
	private static final String KEY_INT_PURCHNUM_ORDER = "PurchNum_Order";
	private static final String KEY_INT_GIFTID = "GiftId";
	private static final String KEY_STR_NOTES = "Notes";
	public static final String KEY_INT_USERID = "UserId";
	private static final String KEY_STR_REPARAM2 = "ReParam2";
	private static final String KEY_PAY_EXT1 = "PayExtra1";
	private static final String KEY_PAY_EXT2 = "PayExtra2";

	private static Vector<String> orders = new Vector<String>();

	private static Hashtable<String, Runnable> tasks = new Hashtable<String, Runnable>();


	/**
	 * pPurchNum_SDK is stored under PurchNum for the SDK, while pPurchNum_Order is the count
	 * requestOrder sends to the server. The SDK work runs later on the activity's handler, after
	 * this method returns.
	 */
	public static final void pay(
			int pChannelValue,
			String pTitle,
			float pPrice,
			int pPurchNum_SDK,
			int pPurchNum_Order,
			int pPurchId,
			int pGiftId,
			int pUserId,
			String pNotes,
			String pReParam2,
			int pPayExtra1,
			int pPayExtra2,
			final PayListener pPayListener) {
		Log.e(tag, "pChannelValue=" + pChannelValue);

		// A missing pay code is only logged; the payment still goes ahead.
		if (!PayMain.containsPayCode(TRActivity.This, pChannelValue, pPrice,
				pPurchId)) {
			Log.i(tag, "PayCode not find.");
		}

		if (Util.pBundle != null) {
			Util.pBundle = null;
		}
		Util.pBundle = new Bundle();
		Util.pBundle.putFloat("CommodityPrice", pPrice);
		// ExpectedChannel and TargetChannel start out equal. requestOrder later overwrites
		// TargetChannel in the SDK's bundle with pChannelValue again.
		Util.pBundle.putInt("ExpectedChannel", pChannelValue);
		Util.pBundle.putInt("TargetChannel", pChannelValue);

		Util.pBundle.putString("CommodityName", pTitle);
		Util.pBundle.putString("GameName", TRActivity.This
				.getString(R.string.app_name));
		Util.pBundle.putInt(KEY_INT_PURCHID, pPurchId);
		Util.pBundle.putInt(KEY_INT_PURCHNUM, pPurchNum_SDK);
		Util.pBundle.putInt(KEY_INT_PURCHNUM_ORDER, pPurchNum_Order);
		Util.pBundle.putInt(KEY_INT_GIFTID, pGiftId);
		Util.pBundle.putString(KEY_STR_NOTES, pNotes);
		Util.pBundle.putInt(KEY_INT_USERID, pUserId);

		Util.pBundle.putString(KEY_STR_REPARAM2, pReParam2);

		Util.pBundle.putInt(KEY_PAY_EXT1, pPayExtra1);
		Util.pBundle.putInt(KEY_PAY_EXT2, pPayExtra2);

		Util.pPayHelper = new PayHelper() {
			@Override
			public void result(int pFlag, Bundle pBundle) {//返回支付结果状态
				Util.pBundle = pBundle;
				if (pFlag == PayHelper.FLAG_FAILERESULT) {
					// 收集计费中的异常数据
					MobilePayResultInfo pay = new MobilePayResultInfo();
					pay.payWayId = pBundle.getInt("TargetChannel");
					pay.reasonType = pBundle.getInt("key_int_failepayinfo");
					pay.orderId = pBundle.getString("OrderInfo");
					Log.i(tag, "MobilePayResultInfo报文数据----->" + pay.toString());
					TRJNI.SendData(6001, pay.getByteData(), pay.getByteData().length);
				}
				if (pPayListener != null) {
					pPayListener.result(pFlag, pBundle);
				}
			}
			@Override
			public void requestOrder(Bundle pBundle) {
				Util.pBundle = pBundle;
				Log.i(tag, "order3下订单");
				pBundle.putInt("TargetChannel", pChannelValue);
				MobilePayPlaceOrder3RequestPacket out3 = new MobilePayPlaceOrder3RequestPacket();
				out3.payWayId = (short) Util.pBundle.getInt("TargetChannel");
				out3.purchId = (short) Util.pBundle.getInt(KEY_INT_PURCHID);
				out3.purchNum = Util.pBundle.getInt(KEY_INT_PURCHNUM_ORDER);
				out3.amout = Util.pBundle.getFloat("CommodityPrice");
				out3.giftId = Util.pBundle.getInt(KEY_INT_GIFTID);
				out3.reParam1 = Util.pBundle
						.getInt("TargetSubChannel");
				String reParam2 = Util.pBundle.getString(KEY_STR_REPARAM2);

				// A non-empty reParam2 must split into exactly two parts on '|' and three parts on
				// '@'. For example, "a@b|c@d" passes with 2 and 3. Otherwise ErrorInfo is set, the
				// progress dialog is closed and no order is sent.
				if (reParam2 != null && !reParam2.isEmpty()) {
					out3.reParam2 = reParam2;
					String[] strs = out3.reParam2.split("\\|");
					if (strs.length != 2
							|| out3.reParam2.split("@").length != 3) {
						// 有信息 解析不对 解析出的参数个数不对 则返回解析错误
						Util.pBundle.putString("ErrorInfo", "参数格式错误");
						close();
						return;
					}
				}
				out3.comment = Util.pBundle.getString(KEY_STR_NOTES);
				out3.orderId = "0";
				// The two pay extras passed to pay travel in the packet as ReqPoint and ThenGold.
				out3.ReqPoint = Util.pBundle.getInt(KEY_PAY_EXT1);
				out3.ThenGold = Util.pBundle.getInt(KEY_PAY_EXT2);

				Log.i(tag, "MobilePayPlaceOrder3RequestPacket报文数据----->"
						+ out3.toString());
				TRJNI.SendData(6001, out3.getByteData(), out3.getByteData().length);
			}

			@Override
			public String getGameName() {
				return TRActivity.This.getString(R.string.app_name);
			}

			  @Override
	          public ProgressDialog showProgress(final CharSequence title ,final CharSequence message ,final boolean indeterminate ,final boolean cancelable ) { 
	        	  // Only one dialog exists at a time. If one is already showing, it is returned as
	        	  // it is, and the new title, message and flags are ignored.
	        	  if(LetouPay.cProgressDialog == null){
		        	     LetouPay.cProgressDialog = new ProgressDialog(TRActivity.This); 
		        	     LetouPay.cProgressDialog.setTitle(title); 
		        	     LetouPay.cProgressDialog.setMessage(message);
		        	     LetouPay.cProgressDialog.setIndeterminate(indeterminate);
		        	     LetouPay.cProgressDialog.setCancelable(cancelable); 
	                     LetouPay.cProgressDialog.show(); 
	        	  }
	        	  return LetouPay.cProgressDialog;
	         } 

			@Override
	        public void closeProgress() { 
                if(LetouPay.cProgressDialog != null){
                	LetouPay.cProgressDialog.dismiss();
                	// Clearing the field lets the next showProgress call build a fresh dialog.
                	LetouPay.cProgressDialog = null;
                }
	         } 

			@Override
			public void close() {
				closeProgress();
			}
			
			@Override
			public void setActivityResultListener(ActivityResultListener pActivityResultListener) {
			}
			
			@Override
			protected void unLock(int pDelayTime) {
			}

			@Override
			public WebView openWebView() {
				return null;
			}

			@Override
			public void closeWebView() {
			}
		};


		// getExtraInfo reads Util.pBundle and Util.pPayHelper only when the posted task runs, so a
		// second pay call made before then replaces the data it sees. A result of 0 is only
		// logged.
		TRActivity.This.handler.post(new Runnable() {
			@Override
			public void run() {
				int result = PayMain.getExtraInfo(TRActivity.This, Util.pBundle, Util.pPayHelper);
				if(result == 0){
					Log.e(tag, "getExtraInfo失败");
				}
			}
		});
	}

	/**
	 * Maps PayMain's provider code to an SMS channel, and any unlisted code yields PAYCHANNEL_NULL
	 * (0). The first provider maps to the RUO channel rather than PAYCHANNEL_SMSCHINAMOBILE.
	 */
	public static int getValidSmsChannel(){
		int pSmsChannel = PAYCHANNEL_NULL;
		switch (PayMain.getProvider(TRActivity.This)) {
		case PROVIDERS_CHINAMOBILE:
			pSmsChannel = PAYCHANNEL_SMSCHINAMOBILE_RUO;
			break;
		case PROVIDERS_CHINAUNICOM:
			pSmsChannel = PAYCHANNEL_SMSCHINAUNICOM_WO;
			break;
		case PROVIDERS_CHINATELECOM:
			pSmsChannel = PAYCHANNEL_SMSCHINATELECOM_AYX;
			break;
		}
		return pSmsChannel;
	}

	public static int getProvider(){
		return PayMain.getProvider(TRActivity.This);
	}
	
	/**
	 * Does the same kind of mapping as getValidSmsChannel, but from the subscriber id's prefix. It
	 * returns -1 when the id is null, empty or matches none of the listed prefixes. The second
	 * group maps to PAYCHANNEL_SMSCHINAUNICOM, not to the _WO channel.
	 */
	private static int GetSMSChannel() {
		int mSMSChannelNum = -1;

		TelephonyManager tm = (TelephonyManager) TRActivity.This
		.getSystemService(Context.TELEPHONY_SERVICE);

		String iNum = tm.getSubscriberId();

		if (iNum != null && iNum.length() > 0) {
			if (iNum.startsWith("46000") || iNum.startsWith("46002")
					|| iNum.startsWith("46007")) {
				mSMSChannelNum = LetouPay.PAYCHANNEL_SMSCHINAMOBILE_RUO;
			} else if (iNum.startsWith("46001") || iNum.startsWith("46006")) {
				mSMSChannelNum = LetouPay.PAYCHANNEL_SMSCHINAUNICOM;
			} else if (iNum.startsWith("46003") || iNum.startsWith("46005")) {
				mSMSChannelNum = LetouPay.PAYCHANNEL_SMSCHINATELECOM_AYX;
			}
		}
		return mSMSChannelNum;
	}

	private static ProgressDialog cProgressDialog;
	/**
	 * init reads this flag to decide which of the two mobile SMS channels survives when both are
	 * configured.
	 */
	public static boolean cUseSmsChinaMobile_Ruo = true;
	
	public static Timer timer = new Timer();
	
	public static int count = 1;
	public static int reSendTime = 1;
	
	public static int codeCommonChannel;
	
	/**
	 * Checks three channels in a fixed order, SHENZHOUFU, ALIPAY and MO9, and keeps those that
	 * have a pay code for this price and index. If only the last two match, the result is {30,
	 * 304}. With no match the result is an empty array, never null.
	 */
	public static int[] getOtherChannelForShopShow(float pCommodityPrice,int pIndex){
		Vector<Integer> validChannelVct = new Vector<Integer>();
		if(PayMain.containsPayCode(TRActivity.This, LetouPay.PAYCHANNEL_SHENZHOUFU, pCommodityPrice, pIndex)){
			validChannelVct.add(LetouPay.PAYCHANNEL_SHENZHOUFU);
		}
		if(PayMain.containsPayCode(TRActivity.This, LetouPay.PAYCHANNEL_ALIPAY, pCommodityPrice, pIndex)){
			validChannelVct.add(LetouPay.PAYCHANNEL_ALIPAY);
		}
		if(PayMain.containsPayCode(TRActivity.This, LetouPay.PAYCHANNEL_MO9, pCommodityPrice, pIndex)){
			validChannelVct.add(LetouPay.PAYCHANNEL_MO9);
		}

		int[] validChannel = new int[validChannelVct.size()];
		for(int i = 0; i < validChannelVct.size(); i++){
			validChannel[i] = validChannelVct.elementAt(i);
		}
		return validChannel;
	}

	private static Hashtable<String, PayListener> cListeners = new Hashtable<String, PayListener>();
	/**
	 * Subclasses override the on* hooks, which do nothing by default. result routes the four
	 * listed flags to those hooks, and any other flag value reaches no hook.
	 */
	public static class PayListener {
		protected void result(int pFlag, Bundle pBundle) {
			switch(pFlag){
			case PayHelper.FLAG_SUCCEED:
				Log.i(tag, "PayHelper.FLAG_SUCCEED");
				onSucceed(pBundle);
				break;
			case PayHelper.FLAG_FAILED:
				Log.i(tag, "PayHelper.FLAG_FAILED:" + pBundle.getString("ErrorInfo"));
				onFailed(pBundle);
				break;
			case PayHelper.FLAG_SENT:
				Log.i(tag, "PayHelper.FLAG_SENT");
				onSent(pBundle);
				break;
			case PayHelper.FLAG_BREAK:
				Log.i(tag, "PayHelper.FLAG_BREAK");
				onBreak(pBundle);
				break;
			}
		}

		protected void onSucceed(Bundle pBundle){}
		protected void onFailed(Bundle pBundle){}
		protected void onSent(Bundle pBundle){}
		protected void onBreak(Bundle pBundle){}
	}
}
