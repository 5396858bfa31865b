/*
 * Stand-in for the WeChat pay SDK, which can't be had here (see WXAPIFactory): a pay request for
 * an order that the server has already placed with WeChat.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String prepayId;
}
