// Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: keeps its renderer and edit text
// without starting a GL thread, and hands its size to Cocos2dxRenderer as the engine's surface does.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxRenderer mCocos2dxRenderer;
	private Cocos2dxEditText mCocos2dxEditText;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusableInTouchMode(true);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		// Unlike the engine's, this never calls setRenderer.
		mCocos2dxRenderer = renderer;
	}

	public void setCocos2dxEditText(Cocos2dxEditText editText) {
		mCocos2dxEditText = editText;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Cocos2dxRenderer.mScreenWidth = w;
		Cocos2dxRenderer.mScreenHeight = h;
	}
}
