/*
 * Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib.Cocos2dxActivity), which is not
 * part of this project. It is a plain Activity base. The real one renders the C++ game on a GL
 * thread; there is no GL thread here, so runOnGLThread runs the Runnable at once, on the caller's
 * thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(final Runnable pRunnable) {
		pRunnable.run();
	}
}
