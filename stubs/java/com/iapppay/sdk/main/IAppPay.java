/*
 * Stand-in for the IAppPay billing SDK, which can't be had here. The game only initialises it;
 * the stand-in does nothing else.
 */
package com.iapppay.sdk.main;

import android.app.Activity;

public class IAppPay {

	public static void init(Activity pActivity, int pScreenType, String pAppId) {
	}
}
