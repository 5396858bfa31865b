/*
 * Stand-in for the WeChat pay SDK, which can't be had here (see WXAPIFactory): WeChat's answer
 * to a request.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;

	public BaseResp(int pErrCode, String pErrStr) {
		errCode = pErrCode;
		errStr = pErrStr;
	}
}
