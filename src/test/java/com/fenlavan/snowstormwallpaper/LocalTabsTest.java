/*
 * Exercises the tabs that need no host. It covers the built-in tab with its three wallpapers, the
 * viewer's save, set-wallpaper and paging, and the download tab's listing and long-press delete.
 * Built-in pictures are listed in sorted order, so positions 0, 1 and 2 are frost.png,
 * night_sky.png and pine_forest.png, which every test here relies on.
 */
package com.fenlavan.snowstormwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenlavan.snowstormwallpaper.activity.HDWMainActivity;
import com.fenlavan.snowstormwallpaper.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalTabsTest {

	@Test
	public void builtInTabOpensTheViewerWhichSavesAndSetsTheWallpaper() throws Exception {
		HDWMainActivity main = AppDriver.start();
		Activity display = AppDriver.openTab(main, 2);
		GridView grid = display.findViewById(R.id.gvDisplay);
		// No wait is needed: the built-in list is already there when the tab opens.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("night_sky.png", ((Map<?, ?>) grid.getAdapter().getItem(1)).get("name"));
		View item = grid.getAdapter().getView(1, null, grid);
		// Row 1 is built directly through getView so its decoded thumbnail can be checked.
		assertNotNull(((ImageView) item.findViewById(R.id.imgDisplayItem)).getDrawable());

		grid.performItemClick(item, 1, 1);
		// Built-in pictures are local, so the viewer shows its picture at once with no fetch.
		Activity viewer = AppDriver.next(display);
		assertNotNull(((ImageView) viewer.findViewById(R.id.imgWallpaperSrc)).getDrawable());

		viewer.findViewById(R.id.imgBtnSave).performClick();
		assertEquals("Saved to downloads", ShadowToast.getTextOfLatestToast());
		// The picture is saved under its own file name.
		assertTrue(new File(AppConstants.DOWNLOAD_DIR, "night_sky.png").exists());

		viewer.findViewById(R.id.imgBtnSetWallpaper).performClick();
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		// The shadow WallpaperManager now holds a system wallpaper made from the stream.
		assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(
				WallpaperManager.FLAG_SYSTEM));

		Activity download = AppDriver.openTab(main, 0);
		GridView downloads = download.findViewById(R.id.gvDownload);
		AppDriver.waitUntil(() -> downloads.getAdapter() != null);
		// The download tab lists just the one picture saved above.
		assertEquals(1, downloads.getAdapter().getCount());
		assertEquals("night_sky.png", ((Map<?, ?>) downloads.getAdapter().getItem(0)).get("name"));
	}

	@Test
	public void deletingTheLastDownloadRemovesItsFilesAndShowsTheNoDownloadView()
			throws Exception {
		HDWMainActivity main = AppDriver.start();
		Activity download = AppDriver.openTab(main, 0);
		View noDownload = download.findViewById(R.id.linLayoutNoDownloadFile);
		// The downloads folder starts empty, so the empty view is shown.
		AppDriver.waitUntil(() -> noDownload.getVisibility() == View.VISIBLE);

		// saved from the built-in tab's viewer, as a user would
		Activity display = AppDriver.openTab(main, 2);
		GridView builtIn = display.findViewById(R.id.gvDisplay);
		builtIn.performItemClick(null, 0, 0);
		// Position 0 is frost.png.
		AppDriver.next(display).findViewById(R.id.imgBtnSave).performClick();

		download.findViewById(R.id.imgBtnCommonRefresh).performClick();
		GridView grid = download.findViewById(R.id.gvDownload);
		AppDriver.waitUntil(() -> noDownload.getVisibility() == View.GONE);
		File saved = new File(AppConstants.DOWNLOAD_DIR, "frost.png");
		// The download tab's scan made this thumbnail, named the way the lister names it: file
		// name plus "sm".
		File thumbnail = new File(AppConstants.IMAGES_TEMP, "frost.pngsm");
		assertTrue(thumbnail.exists());

		AppDriver.waitUntil(() -> grid.getChildCount() == 1);
		AppDriver.longPress(grid, 0);
		// The long press opens a confirm dialog and must not also start the viewer.
		assertNull("a long press opens the viewer too", shadowOf(download).getNextStartedActivity());
		AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Confirming deletes both the picture and its thumbnail, empties the grid and brings back
		// the empty view.
		assertFalse(saved.exists());
		assertFalse(thumbnail.exists());
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, noDownload.getVisibility());

		// a scan that fails, here with the folder gone, shows the same
		assertTrue(new File(AppConstants.DOWNLOAD_DIR).delete());
		download.findViewById(R.id.imgBtnCommonRefresh).performClick();
		AppDriver.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, noDownload.getVisibility());
	}

	@Test
	public void viewerStopsWithAMessageAtBothEndsOfTheList() {
		Activity display = AppDriver.openTab(AppDriver.start(), 2);
		((GridView) display.findViewById(R.id.gvDisplay)).performItemClick(null, 1, 1);
		// The viewer opens at position 1, night_sky.png.
		Activity viewer = AppDriver.next(display);
		View previous = viewer.findViewById(R.id.imgBtnPrevious);
		View next = viewer.findViewById(R.id.imgBtnNext);
		// The first press goes to 0 with no toast; the second is at the start and shows the
		// first-one message.
		previous.performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		previous.performClick();
		assertEquals("This is already the first one", ShadowToast.getTextOfLatestToast());
		// Two nexts reach position 2, pine_forest.png, the last one; one more shows the last-one
		// message.
		next.performClick();
		next.performClick();
		viewer.findViewById(R.id.imgBtnSave).performClick();
		assertTrue(new File(AppConstants.DOWNLOAD_DIR, "pine_forest.png").exists());
		next.performClick();
		assertEquals("This is already the last one", ShadowToast.getTextOfLatestToast());
	}
}
