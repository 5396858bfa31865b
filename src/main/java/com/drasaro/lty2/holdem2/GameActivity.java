package com.drasaro.lty2.holdem2;

import android.content.Intent;
import android.os.Bundle;

import com.drasaro.lty2.TRActivity;
import com.drasaro.lty2.TRPlatform_Android;

/**
 * The launcher activity. This is set before TRActivity.onCreate runs, because the shortcut code
 * there builds its intent from GameActivity.This.
 */
public class GameActivity extends TRActivity {
	public static GameActivity This = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		This = this;
		super.onCreate(savedInstanceState);
		TRPlatform_Android.SetActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TRPlatform_Android.onActivityResult(requestCode, resultCode, data);
	}
}
