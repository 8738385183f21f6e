// Stand-in for the cocos2d-x engine's Cocos2dxHelper: keeps the paths that the engine would read
// its pages from, and ends the process as the engine does.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static String externalAssetPath;
	public static String apkPath;

	public static void nativeSetExternalAssetPath(String path) {
		externalAssetPath = path;
	}

	/**
	 * Only stores the path; the engine's method passes it to native code.
	 */
	public static void nativeSetApkPath(String path) {
		apkPath = path;
	}

	public static void terminateProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
