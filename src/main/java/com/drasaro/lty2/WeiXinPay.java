package com.drasaro.lty2;

import com.drasaro.lty2.PayManager.LetouPay;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Pays an order that the server has placed with WeChat. Like Alipay's, a payment that does not go
 * through is reported to the game with requestPayOrderFailed, under pay way 306.
 */
public class WeiXinPay implements IWXAPIEventHandler {
	public static final String APP_ID = "YOUR_WX_APP_ID";	//微信应用ID

	public void payWeiXin(TRActivity activity, int rmb, String paycode, String name) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = paycode;
		// false: WeChat is not installed, and no answer will come
		if (!api.sendReq(req, this)) {
			TRJNI.requestPayOrderFailed(LetouPay.PAYCHANNEL_SHENGFUTONG_WX, PayFailedReslutDefine.PAY_FAILED_WXPAY_NORMAL_FAILED);
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			return;
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			TRJNI.requestPayOrderFailed(LetouPay.PAYCHANNEL_SHENGFUTONG_WX, PayFailedReslutDefine.PAY_FAILED_WXPAY_USER_CANCEL_ACTIVE);
		} else {
			TRJNI.requestPayOrderFailed(LetouPay.PAYCHANNEL_SHENGFUTONG_WX, PayFailedReslutDefine.PAY_FAILED_WXPAY_NORMAL_FAILED);
		}
	}
}
