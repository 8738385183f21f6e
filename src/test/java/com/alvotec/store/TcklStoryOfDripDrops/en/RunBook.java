/*
 * Runs the app from its launcher activity, then feeds the book engine's commands from a file.
 * After each step it prints what a tester would see: new dialogs and toasts, started intents, the
 * overlay views' sizes and margins, the web view's URL, the video source and the shared
 * preferences. System properties choose the card's state, its free room and whether a mail app is
 * installed, through the same sdCard and appTakes helpers that the tests use. The show counters
 * carry over between steps, so each step prints only what is new.
 */
package com.alvotec.store.TcklStoryOfDripDrops.en;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as a device would, under Robolectric, and plays the book engine's part (not a test:
 * the plain test command leaves it out):
 *   mvn test -Dtest=RunBook -Dcommands=FILE [-Dsdcard=removed] [-DfreeMB=12.3] [-Dmailapp=installed]
 * Each line of FILE is a command, a tab and its arguments, as the engine sends them to
 * InnoAnimationBook.showDialog; or "tap ID" (a view clicked) or "link URL" (a link tapped in the
 * web view).
 */
@RunWith(RobolectricTestRunner.class)
public class RunBook {
	/**
	 * View ID names whose state show prints for the book, in this order.
	 */
	static final String[] OVERLAYS = { "et", "bt", "iv", "videoFrame", "videoLoadingFrame", "webviewFrame",
			"backgroundiv1", "backgroundiv2" };

	/** The host's /sdcard stands in for the SD card, in the given state and with freeMB of room. */
	static void sdCard(String state, double freeMB) {
		// Makes the folder on the host, so files written under /sdcard land somewhere.
		new File("/sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(state);
		// Registers 1<<20 blocks in all, with freeMB×256 blocks free and available, truncated: 500
		// gives 128000 and 12.3 gives 3148.
		ShadowStatFs.registerStats("/sdcard", 1 << 20, (int) (freeMB * 256), (int) (freeMB * 256));
	}

	/** An installed app that takes the action for any type, or, given a scheme, for links of it. */
	static void appTakes(String action, String... scheme) {
		// Every call uses this one component, added only once, so several actions pile up on the
		// same app.
		ComponentName app = new ComponentName("other.app", "other.app.Main");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(action);
		try {
			// Only the first scheme is used; with none, the filter accepts any MIME type.
			if (scheme.length > 0)
				filter.addDataScheme(scheme[0]);
			else
				filter.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			// addDataType's checked exception has to be caught; it is rethrown as a failure.
			throw new AssertionError(e);
		}
		packages.addIntentFilterForActivity(app, filter);
	}

	/**
	 * How many shown dialogs and toasts show has already handled, so each call prints only the new
	 * ones.
	 */
	int dialogsSeen, toastsSeen;

	@Test
	public void run() throws Exception {
		// The log goes to standard output, so the app's log lines appear among the printed steps.
		ShadowLog.stream = System.out;
		sdCard(System.getProperty("sdcard", Environment.MEDIA_MOUNTED),
				Double.parseDouble(System.getProperty("freeMB", "500")));
		Context app = RuntimeEnvironment.getApplication();
		// Any value for mailapp installs the mail app; only its presence is checked.
		if (System.getProperty("mailapp") != null)
			appTakes(Intent.ACTION_SENDTO, "mailto");
		// Starts at the launcher activity, as a device does.
		Activity current = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// SplashImage works on its own thread; it ends in an alert or by handing on to the book.
		for (int i = 0; i < 2000 && !(current instanceof InnoAnimationBook); i++) {
			idle(Duration.ZERO);
			// Peeking first leaves an intent for another package queued, for show to print.
			Intent next = shadowOf(current).peekNextStartedActivity();
			// An intent for this app's own activity is followed; otherwise a finishing launcher or
			// an alert, such as the one for no SD card, ends the wait.
			if (next != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
				// getNextStartedActivity removes the peeked intent before the next activity
				// starts.
				System.out.println("started: " + describe(shadowOf(current).getNextStartedActivity()));
				current = start(next);
			}
			else if (current.isFinishing() || ShadowDialog.getLatestDialog() instanceof AlertDialog)
				break;
			// Up to 2000 rounds with a 5 ms sleep give the launcher's thread about ten seconds to
			// finish.
			Thread.sleep(5);
		}
		show(current, "start");
		String commands = System.getProperty("commands");
		// Without a commands file, or when the book never opened, only the start state is printed.
		if (commands == null || !(current instanceof InnoAnimationBook))
			return;
		for (String line : Files.readAllLines(Paths.get(commands))) {
			if (line.trim().isEmpty())
				continue;
			// tap takes a view ID name, looked up through id; a name with no ID finds no view.
			if (line.startsWith("tap ")) {
				current.findViewById(id(current, line.substring(4).trim())).performClick();
			} else if (line.startsWith("link ")) {
				WebView web = (WebView) current.findViewById(R.id.webView);
				// With no client set yet there is no page to follow a link in, so the line is only
				// reported.
				if (shadowOf(web).getWebViewClient() == null)
					System.out.println("no page in the web view to tap a link in");
				else
					shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, line.substring(5).trim());
			} else {
				// Splits at the first tab only, so arguments may contain tabs; a line with no tab
				// is a command with empty arguments.
				String[] parts = line.split("\t", 2);
				// Same order as BookCommandsTest.send: arguments before the command.
				InnoAnimationBook.showDialog(current, parts.length > 1 ? parts[1] : "", parts[0]);
			}
			// The app's toasts come a second after the command.
			idle(Duration.ofSeconds(2));
			show(current, line);
		}
	}

	static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	static Activity start(Intent intent) throws ClassNotFoundException {
		// The intent must name its component; a class that is not an Activity fails in asSubclass.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static int id(Activity activity, String name) {
		// Returns 0 when no ID has that name.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	void show(Activity activity, String step) {
		System.out.println("=== after " + step + ": " + activity.getClass().getSimpleName()
				+ (activity.isFinishing() ? " (finishing)" : ""));
		java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Picks up from the first dialog not yet printed, and prints each dialog once, as showing
		// or dismissed at that moment.
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog d = dialogs.get(dialogsSeen);
			String state = d.isShowing() ? "showing" : "dismissed";
			if (d instanceof ProgressDialog)
				System.out.println("progress dialog (" + state + "): " + shadowOf((ProgressDialog) d).getMessage()
						+ " " + ((ProgressDialog) d).getProgress() + "/" + ((ProgressDialog) d).getMax());
			else if (d instanceof AlertDialog)
				System.out.println("alert (" + state + "): " + shadowOf((AlertDialog) d).getTitle() + " | "
						+ shadowOf((AlertDialog) d).getMessage());
		}
		// Prints only the latest toast and jumps the counter to the total, so several toasts in
		// one step show as one line.
		for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen = ShadowToast.shownToastCount())
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		// Drains every intent started since the last step; a chooser's wrapped intent is printed
		// on its own line.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println("started: " + describe(started));
			Intent chosen = started.getParcelableExtra(Intent.EXTRA_INTENT);
			if (chosen != null)
				System.out.println("  chooser holds: " + describe(chosen));
		}
		// The overlay and view dump applies only to the book, which has these views.
		if (!(activity instanceof InnoAnimationBook))
			return;
		for (String name : OVERLAYS) {
			View v = activity.findViewById(id(activity, name));
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			// Margins are printed only when the params carry them.
			String margins = lp instanceof ViewGroup.MarginLayoutParams ? " margins " + ((ViewGroup.MarginLayoutParams) lp).leftMargin
					+ "," + ((ViewGroup.MarginLayoutParams) lp).topMargin : "";
			String visibility = v.getVisibility() == View.VISIBLE ? "visible" : v.getVisibility() == View.GONE ? "gone" : "invisible";
			System.out.println(name + ": " + visibility + " " + lp.width + "x" + lp.height + margins);
		}
		System.out.println("webView url: " + shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		VideoView video = (VideoView) activity.findViewById(R.id.video);
		// The file path if one was set, else the URI string.
		System.out.println("video: " + (shadowOf(video).getVideoPath() != null ? shadowOf(video).getVideoPath()
				: shadowOf(video).getVideoURIString()));
		// TreeMap sorts the keys, so the output is stable from run to run.
		System.out.println("preferences: " + new java.util.TreeMap<>(
				activity.getSharedPreferences(InnoSettings.sharePreference, 0).getAll()));
	}

	static String describe(Intent intent) {
		// Prints the action first, then the component's short class name, type, data, and extras
		// sorted by key.
		StringBuilder s = new StringBuilder(intent.getAction() != null ? intent.getAction() : "");
		if (intent.getComponent() != null)
			s.append(intent.getComponent().getShortClassName());
		if (intent.getType() != null)
			s.append(" type=").append(intent.getType());
		if (intent.getData() != null)
			s.append(" data=").append(intent.getData());
		Bundle extras = intent.getExtras();
		if (extras != null)
			for (String key : new TreeSet<>(extras.keySet())) {
				Object value = extras.get(key);
				// Intent extras are left out, since show prints a chooser's inner intent
				// separately; string arrays such as mail recipients are spelled out.
				if (!(value instanceof Intent))
					s.append(" ").append(key).append("=")
							.append(value instanceof String[] ? Arrays.toString((String[]) value) : value);
			}
		return s.toString();
	}
}
