/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper, which is not part of this project. The real
 * init hands the activity's assets and paths to the C++ engine; there is no C++ engine here, so
 * it keeps nothing.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

	public static void init(final Activity pActivity) {
	}
}
