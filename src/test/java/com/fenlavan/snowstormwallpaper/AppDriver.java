package com.fenlavan.snowstormwallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.TabHost;

import com.fenlavan.snowstormwallpaper.activity.HDWMainActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import wallpaperhost.WallpaperHostServer;

/**
 * Does the host's part under Robolectric, which starts no activity by itself: builds a tab's
 * activity from its intent as the tab host would, and the activity that a screen starts.
 */
public class AppDriver {
	/**
	 * Must match the tags HDWMainActivity gives, its screens' simple class names, in tab order.
	 */
	public static final String[] TAB_TAGS = { "HDWAlreadyDownLoadActivity",
			"HDWCategoryActivity", "HDWDisplayActivity", "HDWMoreActivity" };

	/** Starts the wallpaper host's stand-in and points the JVM's HTTP proxy at it. */
	public static HttpServer startHost() throws IOException {
		return startHost(new File("stubs/wallpaper-host-files"));
	}

	public static HttpServer startHost(File folder) throws IOException {
		// Port 0 lets the system pick a free port.
		HttpServer server = WallpaperHostServer.start(0, folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return server;
	}

	public static HDWMainActivity start() {
		return Robolectric.buildActivity(HDWMainActivity.class).setup().get();
	}

	public static TabHost.TabSpec tab(HDWMainActivity main, int index) {
		return shadowOf(main.getTabHost()).getSpecByTag(TAB_TAGS[index]);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openTab(HDWMainActivity main, int index) {
		return (T) build(shadowOf(tab(main, index)).getContentAsIntent());
	}

	/** Builds the activity that from started last. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		return build(intent);
	}

	public static Activity build(Intent intent) {
		try {
			// Only explicit intents work, because the class comes from the intent's component.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Builds activity anew from the state that it saves, as a rotation would. */
	public static Activity rotate(Activity activity) {
		Bundle state = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(activity, state);
		// The same intent keeps the extras, as a real re-creation would.
		return Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state)
				.get();
	}

	/** Clicks a button of the dialog shown last. */
	public static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Runs what the click posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds a finger on the grid's row at index for as long as a long press takes, then lifts it. */
	public static void longPress(AbsListView grid, int index) {
		View row = grid.getChildAt(index);
		// The row's centre, in the grid's coordinates.
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twice the timeout, so the posted long-press check runs before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(
				Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
		// The same down time ties the lift to that press.
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets threads work and runs what they post to the main looper until done holds. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 200 × 25 ms, about 5 s of sleeping, before it fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
