/*
 * Declares the hooks one payment channel supplies: progress and web view display, closing, order
 * requests and result reporting, with result codes given by the FLAG constants. A subclass's pay
 * call passes the activity, the parameters and the helper itself to PayMain.
 */
package com.torrolix.mobilepay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 支付的一些辅助操作 ，一个渠道一个Helper实现
 */
public abstract class PayHelper {
	/**
	 * Result codes passed to result(); FLAG_FAILED and FLAG_FAILERESULT both mean failure but are
	 * kept as separate values.
	 */
	public static final int	FLAG_BREAK			= 0;	// 取消
	public static final int	FLAG_FAILED			= 1;	// 失败
	public static final int	FLAG_SENT			= 2;	// SMS已经发送
	public static final int	FLAG_SUCCEED		= 3;	// 成功
	public static final int	FLAG_FAILERESULT	= 4;	// 失败

	/**
	 * 设置Activity的回调
	 */
	public abstract void setActivityResultListener(ActivityResultListener pActivityResultListener);

	/**
	 * 显示进度条
	 */
	public abstract ProgressDialog showProgress(CharSequence pTitle, CharSequence pMessage, boolean pIndeterminate,
			boolean pCancelable);

	/**
	 * 关闭进度条
	 */
	public abstract void closeProgress();

	/**
	 * 打开WebView页面
	 */
	public abstract WebView openWebView();

	/**
	 * 关闭WebView页面
	 */
	public abstract void closeWebView();

	/**
	 * 关闭Activity
	 */
	public abstract void close();

	/**
	 * 获取游戏名称
	 */
	public abstract String getGameName();

	/**
	 * Does nothing by default; a channel helper may override it and use the delay passed by the
	 * caller.
	 */
	protected void unLock(final int pDelayTime) {
	}

	/**
	 * 开始请求订单
	 * 
	 * @param pBundle 支付参数
	 */
	public abstract void requestOrder(final Bundle pBundle);

	/**
	 * 显示支付结果
	 * 
	 * @param pResultCode 支付结果代码 [4失败,3成功,2转入sms,1失败,0取消]
	 * @param pBundle 相关参数
	 */
	public abstract void result(final int pResultCode, final Bundle pBundle);

	/**
	 * 支付接口
	 */
	protected void pay(final Activity pActivity, final Bundle pBundle) {
		PayMain.pay(pActivity, pBundle, this);

	}

	public interface ActivityResultListener {
		public void onActivityResult(final int pRequestCode, final int pResultCode, final Intent pData);
	}

}
