// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt here): only the
// members that the book calls.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	/** The running engine activity; the book sets it before super.onCreate. */
	public static Activity activity;
	/** Runs the engine's commands on the UI thread. */
	public Cocos2dxHandler mHandler;
	protected Cocos2dxGLSurfaceView mGLSurfaceView;
}
