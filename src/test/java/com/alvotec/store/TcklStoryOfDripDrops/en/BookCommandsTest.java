/*
 * Drives the book's command handler the way the engine does, by calling
 * InnoAnimationBook.showDialog on a started book and letting the main looper run. Each test then
 * checks what the command left behind: view bounds and visibility, pictures in the Pictures folder
 * and media-store rows, started intents, toasts, shared preferences and log lines. Every test gets
 * a fresh book from InnoAnimationBookTest.startBook on a mounted card with 500 MB free.
 * RunBook.appTakes decides whether an app is there to take share or mail intents, which picks
 * between the intent path and the "unavailable" toast path.
 */
package com.alvotec.store.TcklStoryOfDripDrops.en;

import static com.alvotec.store.TcklStoryOfDripDrops.en.InnoAnimationBookTest.logged;
import static com.alvotec.store.TcklStoryOfDripDrops.en.InnoAnimationBookTest.startBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The commands that the engine sends to the book through showDialog. */
@RunWith(RobolectricTestRunner.class)
public class BookCommandsTest {
	/**
	 * The activity under test, started anew before each test.
	 */
	InnoAnimationBook book;

	@Before
	public void openBook() {
		// A mounted card with 500 MB free, so commands that write to it have room.
		RunBook.sdCard(Environment.MEDIA_MOUNTED, 500);
		// Every test starts with no leftover temp.jpg or PicBook picture, so the "one picture"
		// counts and the exists checks see only what the command made.
		new File("/sdcard/temp.jpg").delete();
		for (File picture : pictures())
			picture.delete();
		// The device type is static, so it is set here rather than left to whatever an earlier
		// test chose; Kurio, for one, changes the frames.
		InnoSettings.devicetype = InnoSettings.DeviceType.Standard;
		book = startBook(null).get();
	}

	/** As the engine sends it: the arguments as the title, the command as the message. */
	void send(String command, String arguments) {
		InnoAnimationBook.showDialog(book, arguments, command);
		// Two seconds of idling runs the posted work before any check, including toasts the app
		// shows a second after a command.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	Intent started() {
		// Pops the next intent that the book started, or null when none is left, so each call sees
		// a new one.
		return shadowOf(book).getNextStartedActivity();
	}

	Intent chosen() {
		// Fails unless the book wrapped its intent in a chooser, then returns the wrapped intent;
		// with nothing started, this throws on the null.
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	RelativeLayout.LayoutParams bounds(int id) {
		// The cast holds because these overlays sit in a RelativeLayout; params of any other type
		// would throw here.
		return (RelativeLayout.LayoutParams) book.findViewById(id).getLayoutParams();
	}

	static void assertBounds(RelativeLayout.LayoutParams p, int width, int height, int left, int top) {
		// Both sides are compared as one WxH+L+T string, so a failure shows all four numbers at
		// once, e.g. 100x50+241+300.
		assertEquals(width + "x" + height + "+" + left + "+" + top,
				p.width + "x" + p.height + "+" + p.leftMargin + "+" + p.topMargin);
	}

	static File[] pictures() {
		// listFiles gives null when the folder does not exist yet, which becomes an empty array so
		// callers can count and loop.
		File[] files = new File("/sdcard/Pictures").listFiles((dir, name) -> name.startsWith("PicBook"));
		return files == null ? new File[0] : files;
	}

	ShadowContentResolver.InsertStatement lastInsert() {
		java.util.List<ShadowContentResolver.InsertStatement> inserts = shadowOf(book.getContentResolver()).getInsertStatements();
		// The most recent insert into the content resolver; throws if nothing was inserted.
		return inserts.get(inserts.size() - 1);
	}

	/**
	 * Arguments for have_view_ctrl, shared by the tests that need the text field and button
	 * placed.
	 */
	static final String VIEW_CTRL = "0,96,48,192,288,48,48,576,672,0,0,Drip Drops,Look at my page";

	@Test
	public void viewCtrlPlacesTheTextFieldAndButtonAndHidesThem() {
		send("have_view_ctrl", VIEW_CTRL);
		// Sizes and positions times 800/768, x past the 41 px frame.
		assertEquals(View.VISIBLE, book.findViewById(R.id.et).getVisibility());
		assertEquals(View.VISIBLE, book.findViewById(R.id.bt).getVisibility());
		// 96, 48, 192 and 288 times 800/768 give 100, 50, 200 and 300, so the field is 100x50 at
		// 241,300; 48, 48, 576 and 672 give the button's 50x50 at 641,700.
		assertBounds(bounds(R.id.et), 100, 50, 200 + 41, 300);
		assertBounds(bounds(R.id.bt), 50, 50, 600 + 41, 700);
		// The picture view takes the full layout width, 1200 on the 1280x800 test screen that
		// InnoAnimationBookTest checks.
		assertEquals(1200, bounds(R.id.iv).width);

		// An empty argument string is enough to hide both again.
		send("not_have_view_ctrl", "");
		assertEquals(View.GONE, book.findViewById(R.id.et).getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.bt).getVisibility());
	}

	@Test
	public void shareButtonCapturesThePageAndSharesIt() {
		// Without this, no activity matches ACTION_SEND and the book takes the toast path instead.
		RunBook.appTakes(Intent.ACTION_SEND);
		send("have_view_ctrl", VIEW_CTRL);
		book.findViewById(R.id.bt).performClick();
		// Idling only the tasks already due is enough here for the capture and share to finish.
		shadowOf(Looper.getMainLooper()).idle();

		// The capture leaves temp.jpg for a PicBook file in Pictures and registers it in the media
		// store as a JPEG.
		assertEquals(1, pictures().length);
		assertFalse(new File("/sdcard/temp.jpg").exists());
		assertEquals("image/jpeg", lastInsert().getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
		Intent share = chosen();
		assertEquals("Drip Drops", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Look at my page", share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
		// After sharing, the picture view is left invisible.
		assertEquals(View.INVISIBLE, book.findViewById(R.id.iv).getVisibility());
	}

	@Test
	public void shareButtonWithNoAppKeepsTheCaptureAndSaysSo() {
		send("have_view_ctrl", VIEW_CTRL);
		book.findViewById(R.id.bt).performClick();
		// Two seconds this time, so the toast shown a second later is there to read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// With no app, the capture stays in temp.jpg with content, and nothing is started.
		assertTrue(new File("/sdcard/temp.jpg").length() > 0);
		assertEquals("Sharing function is unavailiable.", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void screenCapIsMovedToPicturesRegisteredAndShared() throws Exception {
		// An empty temp.jpg is made first, as the capture that this command moves and shares; its
		// content is not checked.
		new File("/sdcard/temp.jpg").createNewFile();
		RunBook.appTakes(Intent.ACTION_SEND);
		send("screenCapAndShare", "Drip Drops,My page");

		assertFalse(new File("/sdcard/temp.jpg").exists());
		assertEquals(1, pictures().length);
		assertEquals("image/jpeg", lastInsert().getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
		Intent share = chosen();
		assertEquals("My page", share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
	}

	@Test
	public void screenCapWithNoAppIsSavedToTheGallery() throws Exception {
		new File("/sdcard/temp.jpg").createNewFile();
		// No app, so the file still goes to Pictures, but a toast reports the gallery save instead
		// of a chooser opening.
		send("screenCapAndShare", "Drip Drops,My page");

		assertEquals(1, pictures().length);
		assertEquals("Photo saved to gallery!", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void remoteVideoShowsTheLoadingFrameUntilPrepared() {
		// A remote URL, so the loading frame shows until the player reports it is prepared.
		send("playVideo", "http://example.com/drop.mp4,960,640,100,50,480,320");
		VideoView video = (VideoView) book.findViewById(R.id.video);
		// Half of the 1198 px between the frames, plus 2; 960-wide pages pin it to the corner.
		assertBounds(bounds(R.id.videoFrame), 601, 400, 0, 0);
		assertEquals(View.VISIBLE, book.findViewById(R.id.videoLoadingFrame).getVisibility());
		assertEquals("http://example.com/drop.mp4", shadowOf(video).getVideoURIString());

		// Invokes the prepared listener that the book registered, as the player would when ready.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, book.findViewById(R.id.videoLoadingFrame).getVisibility());

		send("removeVideo", "");
		// Removing shrinks the frame to 1x1 at left 40, top -1, and the loading frame stays gone.
		assertBounds(bounds(R.id.videoFrame), 1, 1, 40, -1);
		assertEquals(View.GONE, book.findViewById(R.id.videoLoadingFrame).getVisibility());
	}

	@Test
	public void localVideoIsTheBundledOneUnlessTheBookHasAResourcePath() {
		// A relative path with no resource path set plays the video packed in the app's raw
		// resources, whatever file the command names.
		send("playVideo", "videos/drop.mp4,1024,768,100,48,512,384");
		VideoView video = (VideoView) book.findViewById(R.id.video);
		assertEquals("android.resource://" + book.getPackageName() + "/raw/video", shadowOf(video).getVideoURIString());
		assertEquals(View.GONE, book.findViewById(R.id.videoLoadingFrame).getVisibility());
		// Other pages keep their position: x from the frame's edge, y times the height.
		assertBounds(bounds(R.id.videoFrame), 601, 400, (int) (141 / 1024f * 1198), 50);

		// Once a resource path is set, the path in the command is played as a file.
		InnoAnimationBook.resourcePath = "/sdcard/innopage/book/";
		send("playVideo", "/sdcard/innopage/book/videos/drop.mp4,1024,768,100,48,512,384");
		assertEquals("/sdcard/innopage/book/videos/drop.mp4", shadowOf(video).getVideoPath());
	}

	@Test
	public void webViewLoadsThePageAndOpensTappedLinksOutside() {
		send("addWebView", "http://example.com/drops.html,0,0,96,48,576,384");
		WebView web = (WebView) book.findViewById(R.id.webView);
		// The web frame becomes visible and the page loads with JavaScript on.
		assertEquals(View.VISIBLE, book.findViewById(R.id.webviewFrame).getVisibility());
		assertBounds(bounds(R.id.webviewFrame), 599, 400, 99 + 41, 50);
		assertEquals("http://example.com/drops.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// Returning true means the web view does not load the link itself; the book starts a view
		// intent for it, and an ordinary web link keeps the book open.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/more"));
		Intent outside = started();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(Uri.parse("http://example.com/more"), outside.getData());
		assertFalse(logged("hellocpp", "nativeCloseBook: the book closes"));

		// A link in the store's own scheme also closes the book, which shows up as the native
		// close call's log line, and is still opened.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "innopagestore://book/42");
		assertTrue(logged("hellocpp", "nativeCloseBook: the book closes"));
		assertEquals(Uri.parse("innopagestore://book/42"), started().getData());

		send("removeWebView", "");
		assertEquals(View.GONE, book.findViewById(R.id.webviewFrame).getVisibility());
		// Removal parks the web frame the same way as the video frame: 1x1 at 40,-1.
		assertBounds(bounds(R.id.webviewFrame), 1, 1, 40, -1);
	}

	@Test
	public void shareFeedbackAndLinksStartTheirIntents() {
		RunBook.appTakes(Intent.ACTION_SEND);
		// Mail needs an app that takes SENDTO for mailto links; sharing needs one that takes SEND.
		RunBook.appTakes(Intent.ACTION_SENDTO, "mailto");
		send("shareApp", "Drip Drops,Read it,skipped,http://example.com/app");
		Intent share = chosen();
		assertEquals("text/plain", share.getType());
		assertEquals("Drip Drops", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The third field is dropped; the text is the second field, a blank line, then the fourth.
		assertEquals("Read it\n\nhttp://example.com/app", share.getStringExtra(Intent.EXTRA_TEXT));

		send("sendFeedback", "help@example.com,Drip Drops,feedback");
		Intent mail = chosen();
		assertEquals("mailto", mail.getScheme());
		assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The subject joins the second and third fields with a space.
		assertEquals("Drip Drops feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		send("openURL", "http://example.com/drops");
		// openURL starts its view intent directly, without a chooser.
		assertEquals(Uri.parse("http://example.com/drops"), started().getData());
	}

	@Test
	public void shareAndFeedbackWithNoAppSayTheyAreUnavailable() {
		// No app is registered in this test, so each command falls back to a toast and nothing
		// starts.
		send("shareApp", "Drip Drops,Read it,skipped,http://example.com/app");
		assertEquals("Sharing function is unavailiable.", ShadowToast.getTextOfLatestToast());
		send("sendFeedback", "help@example.com,Drip Drops,feedback");
		assertEquals("Email function is unavailiable.", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void storeCommandsLeaveTheirFlagsForTheStore() {
		send("closeBookAndOpenBookDetail", "com.example.book");
		SharedPreferences store = book.getSharedPreferences(InnoSettings.sharePreference, 0);
		// The commands only leave keys in this shared preferences file: the package ID and one
		// flag per command.
		assertEquals("com.example.book", store.getString("closeBookPackageID", null));
		assertTrue(store.getBoolean("closeBookAndOpenBookDetail", false));
		// Only the command that was sent sets its flag.
		assertFalse(store.getBoolean("closeBookAndGoToStore", false));

		send("closeBookAndGoToStore", "");
		assertTrue(store.getBoolean("closeBookAndGoToStore", false));
	}

	@Test
	public void analyticsEventsAreLoggedAndUnknownCommandsToo() {
		// The analytics command passes its arguments straight into the event it logs.
		send("FlurryAgentLogEvent", "page 3 read");
		assertTrue(logged("FlurryAgent", "logEvent page 3 read"));
		send("turnPage", "3");
		// An unknown command is logged with its arguments as the tag and the command as the
		// message.
		assertTrue(logged("3", "turnPage"));
	}
}
