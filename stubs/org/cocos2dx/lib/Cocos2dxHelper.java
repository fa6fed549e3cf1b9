/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: with no GL thread here, runOnGLThread queues
 * the runnable on the main looper.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

	public static void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
