// Stand-in for the cocos2d-x engine's Cocos2dxRenderer: the surface size that the GL view reports.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
	public static int mScreenWidth;
	public static int mScreenHeight;
}
