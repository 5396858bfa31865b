/*
 * Stand-in for the WeChat pay SDK, which can't be had here. It never pays: without the WeChat app
 * (package com.tencent.mm) sendReq fails, and with it WeChat answers as a user who leaves the pay
 * page, ERR_USER_CANCEL. The real SDK hands that answer to the app's WXPayEntryActivity; this one
 * hands it to the handler given with the request.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context pContext, final String pAppId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(PayReq pReq, final IWXAPIEventHandler pHandler) {
				try {
					pContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						pHandler.onResp(new BaseResp(BaseResp.ErrCode.ERR_USER_CANCEL, "用户取消"));
					}
				});
				return true;
			}
		};
	}
}
