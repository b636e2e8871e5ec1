package com.fenlavan.snowstormwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenlavan.snowstormwallpaper.utils.AppConstants;
import com.fenlavan.snowstormwallpaper.utils.MyXmlPullParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
	private static final String LIB = "http://www.wallpaper-host.example/wpSW_lib/";
	private HttpServer server;

	@Before
	public void startHost() throws Exception {
		server = AppDriver.startHost();
		// recordUrl is static, so history from an earlier test would otherwise leak into this one.
		MyXmlPullParser.recordUrl.clear();
	}

	@After
	public void stopHost() {
		server.stop(0);
	}

	private static String name(GridView grid, int position) {
		return (String) ((Map<?, ?>) grid.getAdapter().getItem(position)).get("name");
	}

	@Test
	public void browsesIntoAFolderKeepsItOnRotationAndOpensTheViewerOnItsPictures() throws Exception {
		Activity cats = AppDriver.openTab(AppDriver.start(), 1);
		GridView grid = cats.findViewById(R.id.gvCategory);
		// The root index has two items, snow and ice, in that order.
		AppDriver.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
		assertEquals("snow", name(grid, 0));
		assertEquals("ice", name(grid, 1));
		ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.imgCatsGridItemPic);
		// Waits until ice's thumbnail has replaced the loading placeholder.
		AppDriver.waitUntil(() -> shadowOf(thumbnail.getDrawable())
				.getCreatedFromResId() != R.drawable.loading);

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The grid now shows the ice folder's pictures, the first named "sm_ice_01.png".
		AppDriver.waitUntil(() -> name(grid, 0).equals("sm_ice_01.png"));

		// a rotation keeps the folder shown and loads nothing
		Activity rotated = AppDriver.rotate(cats);
		GridView folder = rotated.findViewById(R.id.gvCategory);
		View back = rotated.findViewById(R.id.imgBtnCommonBack);
		// Waits for an adapter and for the latest dialog to close before checking the restored
		// folder.
		AppDriver.waitUntil(() -> folder.getAdapter() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("sm_ice_01.png", name(folder, 0));
		assertEquals(View.VISIBLE, back.getVisibility());

		folder.performItemClick(null, 1, 1);
		Activity viewer = AppDriver.next(rotated);
		// The viewer's list holds the folder's full-size picture URLs, not the "sm_" thumbnails
		// the grid shows.
		assertEquals(Arrays.asList(LIB + "/ice/ice_01.png", LIB + "/ice/ice_02.png"),
				viewer.getIntent().getStringArrayListExtra("data"));
		View progress = viewer.findViewById(R.id.progressBar1);
		AppDriver.waitUntil(() -> progress.getVisibility() == View.GONE);
		// The fetched picture is kept in TEMP_DIR as folder_file and saved to downloads under its
		// plain file name.
		assertTrue(new File(AppConstants.TEMP_DIR, "ice_ice_02.png").exists());
		viewer.findViewById(R.id.imgBtnSave).performClick();
		assertTrue(new File(AppConstants.DOWNLOAD_DIR, "ice_02.png").exists());

		back.performClick();
		AppDriver.waitUntil(() -> name(folder, 0).equals("snow"));
		// Back returns to the root, where the back button is hidden again.
		assertEquals(View.GONE, back.getVisibility());
	}

	@Test
	public void withTheHostDownTheTabSaysSoAndStaysUp() throws Exception {
		// Stopping the host first makes the tab's very first load fail.
		server.stop(0);
		Activity cats = AppDriver.openTab(AppDriver.start(), 1);
		AppDriver.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The network is not available, please try again later",
				ShadowToast.getTextOfLatestToast());
		GridView grid = cats.findViewById(R.id.gvCategory);
		// A click on the grid with no rows must not close the tab.
		grid.performItemClick(null, 0, 0);
		assertFalse(cats.isFinishing());
	}

	@Test
	public void aRefreshThatFindsAnEmptyIndexSaysSoAndTheOldRowsStayHarmless() throws Exception {
		Activity cats = AppDriver.openTab(AppDriver.start(), 1);
		GridView grid = cats.findViewById(R.id.gvCategory);
		AppDriver.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
		server.stop(0);
		File lib = new File(cats.getCacheDir(), "host/wpSW_lib");
		assertTrue(lib.mkdirs());
		// An index with no items, served from a fresh host root.
		Files.write(new File(lib, "index1.xml").toPath(), "<index/>".getBytes());
		server = AppDriver.startHost(lib.getParentFile());

		cats.findViewById(R.id.imgBtnCommonRefresh).performClick();
		// The refresh gives one toast for the empty index. A click on the stale row then adds a
		// second toast and opens no dialog.
		AppDriver.waitUntil(() -> ShadowToast.shownToastCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void urlHistoryNeverLoopsAndKeepsTheRoot() {
		String root = LIB + "/index1.xml";
		String snow = LIB + "/snow/index1.xml";
		// Tracing the history: root, then snow, then snow again gives [root, snow]. A fetch that
		// fails returns null and leaves the history alone.
		MyXmlPullParser.parser(root, "UTF-8");
		MyXmlPullParser.parser(snow, "UTF-8");
		MyXmlPullParser.parser(snow, "UTF-8"); // refresh
		assertEquals(Arrays.asList(root, snow), MyXmlPullParser.recordUrl);
		assertNull(MyXmlPullParser.parser(LIB + "/missing/index1.xml", "UTF-8"));
		assertEquals(snow, MyXmlPullParser.getNowUrl());

		// Going back drops snow and returns root. At the root there is nothing to go back to, so
		// null comes back and root stays.
		assertEquals(root, MyXmlPullParser.getTheLastUrl());
		assertFalse(MyXmlPullParser.hasPreviousUrl());
		assertNull(MyXmlPullParser.getTheLastUrl());
		assertEquals(root, MyXmlPullParser.getNowUrl());

		MyXmlPullParser.parser(snow, "UTF-8");
		// Fetching the root again cuts the history back to [root], so it can't grow in a loop.
		MyXmlPullParser.parser(root, "UTF-8"); // the start again
		assertEquals(Arrays.asList(root), MyXmlPullParser.recordUrl);
		// The snow index holds two items.
		assertTrue(MyXmlPullParser.parser(snow, "UTF-8").size() == 2);
	}
}
