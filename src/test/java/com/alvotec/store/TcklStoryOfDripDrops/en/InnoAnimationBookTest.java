/*
 * Starts the book activity under Robolectric and checks its start-up: the engine's asset paths
 * from the intent, the frame and layout sizes on the 1280x800 test screen, and the keyguard lock
 * held off until destroy. It also covers the banner and analytics session, the Kurio device's
 * frames and process end, and back-key focus. startBook and logged are shared with
 * BookCommandsTest.
 */
package com.alvotec.store.TcklStoryOfDripDrops.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.ads.AdView;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The book screen starts the engine, sizes its frames and lives with the keyguard off. */
@RunWith(RobolectricTestRunner.class)
public class InnoAnimationBookTest {
	@Before
	public void standardDevice() {
		InnoSettings.devicetype = InnoSettings.DeviceType.Standard;
	}

	/**
	 * Builds the activity and runs it through create, start and resume, adding resourcePath as an
	 * intent extra only when it is not null.
	 */
	static ActivityController<InnoAnimationBook> startBook(String resourcePath) {
		// The book's statics outlive an activity: a new one starts with its layout passes re-armed
		// and only the resource path that its intent gives.
		InnoAnimationBook.resizeOnLayout = true;
		InnoAnimationBook.resourcePath = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InnoAnimationBook.class);
		if (resourcePath != null)
			intent.putExtra("resourcePath", resourcePath);
		return Robolectric.buildActivity(InnoAnimationBook.class, intent).setup();
	}

	static boolean logged(String tag, String message) {
		// True only on an exact message match under the tag, anywhere in the log so far.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(message))
				return true;
		return false;
	}

	@Test
	public void startsTheEngineOnTheResourcePathAndSizesTheFrames() {
		InnoAnimationBook book = startBook("/sdcard/innopage/book").get();

		// A slash is appended to the given path for both engine paths.
		assertEquals("/sdcard/innopage/book/", Cocos2dxHelper.externalAssetPath);
		assertEquals("/sdcard/innopage/book/", Cocos2dxHelper.apkPath);
		// The code's worked example: 1280x800 with bookScale 1.5.
		assertEquals(1.5f, InnoSettings.bookScale, 0f);
		// Each side frame is 42 px wide and the right one starts at 1280 - 42 = 1238; the padding
		// comes out at 41, the layout width at 1200 and the scale at 800/768.
		assertEquals(42, book.findViewById(R.id.backgroundiv1).getWidth());
		assertEquals(42, book.findViewById(R.id.backgroundiv2).getWidth());
		assertEquals(1280 - 42, book.findViewById(R.id.backgroundiv2).getLeft());
		assertEquals(41, InnoAnimationBook.paddingwidth);
		assertEquals(41, InnoAnimationBook.paddingwidthWeb);
		assertEquals(1200f, InnoAnimationBook.layoutWidth, 0f);
		assertEquals(800 / 768f, InnoAnimationBook.scale, 1e-6f);
		// The GL view's onSizeChanged writes these, so they show the size it was laid out at.
		assertEquals(1280, Cocos2dxRenderer.mScreenWidth);
		assertEquals(800, Cocos2dxRenderer.mScreenHeight);
	}

	@Test
	public void keyguardIsOffWhileTheBookLives() {
		ActivityController<InnoAnimationBook> controller = startBook(null);
		InnoAnimationBook book = controller.get();
		// lock is the book's keyguard lock; it stays disabled while the activity lives.
		assertFalse(shadowOf(book.lock).isEnabled());

		controller.pause().stop().destroy();
		// Destroy enables it again.
		assertTrue(shadowOf(book.lock).isEnabled());
	}

	@Test
	public void bannerAndAnalyticsSessionRunWithTheirIds() {
		ActivityController<InnoAnimationBook> controller = startBook(null);
		ViewGroup main = (ViewGroup) controller.get().findViewById(R.id.rvMain);
		// The banner is added as the last child of the main layout.
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);
		assertTrue(logged("AdView", "loadAd ADMOB_PLACEHOLDER_UNIT"));
		assertTrue(logged("FlurryAgent", "onStartSession FLURRY_PLACEHOLDER_KEY"));
		// The session has not ended while the book runs.
		assertFalse(logged("FlurryAgent", "onEndSession"));

		controller.pause().stop();
		// Stop ends the analytics session, and on a standard device the process stays alive.
		assertTrue(logged("FlurryAgent", "onEndSession"));
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void kurioGetsItsFramesAndEndsTheProcessOnStop() {
		// Kurio uses its own frame drawables and kills the process when stopped.
		InnoSettings.devicetype = InnoSettings.DeviceType.Kurio;
		ActivityController<InnoAnimationBook> controller = startBook(null);
		Drawable left = ((ImageView) controller.get().findViewById(R.id.backgroundiv1)).getDrawable();
		Drawable right = ((ImageView) controller.get().findViewById(R.id.backgroundiv2)).getDrawable();
		assertEquals(R.drawable.frame_wide_left_k, shadowOf(left).getCreatedFromResId());
		assertEquals(R.drawable.frame_wide_right_k, shadowOf(right).getCreatedFromResId());

		controller.pause().stop();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backGivesTheFocusToTheGlView() {
		InnoAnimationBook book = startBook(null).get();
		View gl = book.findViewById(R.id.game_gl_surfaceview);
		View rv = book.findViewById(R.id.rv);
		// Focus moves to another view first, so the check can see back take it away.
		rv.setFocusable(true);
		rv.requestFocus();
		assertFalse(gl.isFocused());

		book.onBackPressed();
		assertTrue(gl.isFocused());
		// Back only moves focus; the activity does not finish.
		assertFalse(book.isFinishing());
	}
}
