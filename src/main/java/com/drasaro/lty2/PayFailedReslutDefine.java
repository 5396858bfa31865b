/*
 * Integer codes for failed or cancelled payments, grouped by payment channel: in each group the
 * code ending 1001 is a general failure and the one ending 6001 is a cancel or unfinished state.
 */
package com.drasaro.lty2;

public class PayFailedReslutDefine {

	/**
	 * 支付宝支付普通失败错误码
	 */
	public static final int PAY_FAILED_ALIPAY_NORMAL_FAILED = 3001001;

	/**
	 * 支付宝用户主动取消支付错误码
	 */
	public static final int PAY_FAILED_ALIPAY_USER_CANCEL_ACTIVE = 3006001;

	/**
	 * 网络银行支付普通失败错误码
	 */
	public static final int PAY_FAILED_BANK_NORMAL_FAILED = 3051001;

	/**
	 * 网络银行还没支付完成错误码
	 */
	public static final int PAY_FAILED_BANK_NOT_FINISH = 3056001;
	
	/**
	 * 微信支付普通失败错误码
	 */
	public static final int PAY_FAILED_WXPAY_NORMAL_FAILED = 3061001;
	
	/**
	 * 用户取消支付
	 */
	public static final int PAY_FAILED_WXPAY_USER_CANCEL_ACTIVE = 3066001;
	
}
