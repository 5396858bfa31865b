/*
 * Stand-in for the WeChat pay SDK, which can't be had here (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	/**
	 * Hands the request to WeChat, whose answer later reaches pHandler on the main thread.
	 * Returns false, and nothing is answered, when WeChat is not installed.
	 */
	boolean sendReq(PayReq pReq, IWXAPIEventHandler pHandler);
}
