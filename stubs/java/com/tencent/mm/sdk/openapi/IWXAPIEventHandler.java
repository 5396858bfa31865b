/*
 * Stand-in for the WeChat pay SDK, which can't be had here (see WXAPIFactory): receives WeChat's
 * answer.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onResp(BaseResp pResp);
}
