package com.fenlavan.snowstormwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlavan.snowstormwallpaper.activity.HDWMainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Not a test: starts the app under Robolectric, its host here, with the wallpaper host's
 * stand-in running, and prints what the screen shows: the tab labels, then the texts and grid
 * items of the open tab (-Dtab=0 Downloaded, 1 Categories, 2 Built-in, 3 More).
 *
 * mvn -q test -Dtest=AppRunner -Dtab=1
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	@Test
	public void run() throws Exception {
		HttpServer server = AppDriver.startHost();

		HDWMainActivity main = AppDriver.start();
		String tabs = "";
		for (int i = 0; i < AppDriver.TAB_TAGS.length; i++) {
			tabs += " | " + shadowOf(AppDriver.tab(main, i)).getIndicatorLabel();
		}
		System.out.println("Tabs" + tabs + " |");
		// Tab 0 when -Dtab is not given.
		int tab = Integer.getInteger("tab", 0);
		Activity screen = AppDriver.openTab(main, tab);
		// 40 × 50 ms, about 2 s, for the threads to finish and post their results.
		for (int i = 0; i < 40; i++) { // lets the screen load
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Tab " + tab + ":");
		print(screen.findViewById(android.R.id.content));
		// Frees the port.
		server.stop(0);
	}

	private static void print(View view) {
		// Hidden views are skipped with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// GridView is checked before ViewGroup, which it also is, so its items print rather than
		// its child views.
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof GridView) {
			GridView grid = (GridView) view;
			// The adapter is null until the screen has loaded; each item is a map with "name".
			for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
				System.out.println("  [" + ((Map<?, ?>) grid.getAdapter().getItem(i)).get("name") + "]");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
