/*
 * Starts the launcher activity against a /sdcard of chosen state and free room and checks each
 * outcome. With room, the assets are copied under TARGET behind a progress dialog and the book
 * opens with TARGET as its resource path. A folder that already holds enough files opens the book
 * straight away, and a missing card or too little room brings an alert with nothing opened. The
 * launcher works on a worker thread, so settle sleeps and idles the main looper in turns until the
 * expected end state appears.
 */
package com.alvotec.store.TcklStoryOfDripDrops.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The launcher checks the SD card and its room, preloads the assets and opens the book. */
@RunWith(RobolectricTestRunner.class)
public class SplashImageTest {
	/**
	 * The folder on the card that the launcher copies the book's assets to.
	 */
	static final String TARGET = "/sdcard/innopage/com.alvotec.store.TcklStoryOfDripDrops.en/";

	static void deleteTree(File f) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		File[] children = f.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		f.delete();
	}

	@Before
	public void emptyTarget() {
		// Each test starts with no preloaded assets and a mounted card with 500 MB free.
		deleteTree(new File(TARGET));
		RunBook.sdCard(Environment.MEDIA_MOUNTED, 500);
	}

	/** Lets the launcher's worker thread and the main looper run until done holds, or 5 s pass. */
	static void settle(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(5);
			// Idles between sleeps, so dialog and finish calls posted by the worker reach the main
			// thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The activity that the launcher opens once its worker thread is through, or null. */
	static Intent awaitBook(SplashImage splash) throws InterruptedException {
		settle(splash::isFinishing);
		// Null when the launcher finished without starting anything, or when the 5 s ran out
		// first.
		return shadowOf(splash).getNextStartedActivity();
	}

	static AlertDialog awaitAlert() throws InterruptedException {
		settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void preloadsAssetsAndOpensTheBookWithItsResourcePath() throws Exception {
		SplashImage splash = Robolectric.buildActivity(SplashImage.class).setup().get();
		Intent book = awaitBook(splash);

		// The progress dialog shown during the copy is dismissed by the time the book opens.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		assertTrue(new File(TARGET + "page.png").isFile());
		assertEquals(InnoAnimationBook.class.getName(), book.getComponent().getClassName());
		assertEquals(TARGET, book.getStringExtra("resourcePath"));

		// Starting the book from the launcher's own intent checks the hand-off end to end.
		InnoAnimationBook page = Robolectric.buildActivity(InnoAnimationBook.class, book).setup().get();
		for (int id : new int[] { R.id.rvMain, R.id.game_gl_surfaceview, R.id.video, R.id.webView, R.id.rv,
				R.id.iv, R.id.et, R.id.bt, R.id.backgroundiv1, R.id.backgroundiv2 })
			assertNotNull(page.findViewById(id));
		// The trailing slash in TARGET gets a second one appended.
		assertEquals(TARGET + "/", Cocos2dxHelper.externalAssetPath);
		assertEquals(TARGET + "/", Cocos2dxHelper.apkPath);
	}

	@Test
	public void aFullFolderOpensTheBookAtOnceWhateverTheRoom() throws Exception {
		// 857 files, some in a sub-folder, count as a full preload.
		new File(TARGET + "pages").mkdirs();
		// Even numbers go into pages/ and odd ones at the top: 429 and 428 files.
		for (int i = 0; i < 857; i++)
			new File(TARGET + (i % 2 == 0 ? "pages/" : "") + i).createNewFile();
		// 1 MB free, less than the 12.3 MB that brings up the room alert in another test.
		RunBook.sdCard(Environment.MEDIA_MOUNTED, 1);

		Intent book = awaitBook(Robolectric.buildActivity(SplashImage.class).setup().get());

		assertEquals(TARGET, book.getStringExtra("resourcePath"));
		// No dialog at all: neither progress nor alert.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noSdCardAlertsAndOkFinishes() throws Exception {
		RunBook.sdCard(Environment.MEDIA_REMOVED, 500);
		SplashImage splash = Robolectric.buildActivity(SplashImage.class).setup().get();

		AlertDialog alert = awaitAlert();
		assertEquals("No SD card", shadowOf(alert).getTitle());
		assertEquals(splash.getString(R.string.noSDCardMessage), shadowOf(alert).getMessage());
		// The alert alone does not finish the launcher; pressing OK does.
		assertFalse(splash.isFinishing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void tooLittleRoomAlertsWithTheMissingWholeMegabytes() throws Exception {
		RunBook.sdCard(Environment.MEDIA_MOUNTED, 12.3);
		SplashImage splash = Robolectric.buildActivity(SplashImage.class).setup().get();

		AlertDialog alert = awaitAlert();
		assertEquals(splash.getString(R.string.noSpaceTitle), shadowOf(alert).getTitle());
		// The message counts the shortfall in whole megabytes.
		assertEquals("Please free another 37 MB on the SD card to read this book.", shadowOf(alert).getMessage());
		// Nothing is copied and the book is not opened.
		assertFalse(new File(TARGET + "page.png").exists());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
