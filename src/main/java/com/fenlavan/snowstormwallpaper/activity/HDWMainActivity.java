/*
 * Builds the app's start screen. It picks a storage root, makes four folders under it and
 * publishes their paths in AppConstants. It then copies the built-in wallpapers once and adds four
 * tabs, each running its own activity. The folders must come first, since the built-in copy writes
 * into BUILD_IN_IMAGE_DIR and its thumbnails go to IMAGES_TEMP.
 */
package com.fenlavan.snowstormwallpaper.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TabHost;

import com.fenlavan.snowstormwallpaper.R;
import com.fenlavan.snowstormwallpaper.utils.AppConstants;
import com.fenlavan.snowstormwallpaper.utils.ImageServices;
import com.fenlavan.snowstormwallpaper.utils.InitAp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

/**
 * The start: prepares the folders and the built-in wallpapers, then shows the four tabs.
 */
public class HDWMainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDirs();
		InitAp.iFontTitle = 20;
		initBuildInImages();

		TabHost tabHost = getTabHost();
		addTab(tabHost, R.string.tab_download, HDWAlreadyDownLoadActivity.class);
		addTab(tabHost, R.string.tab_category, HDWCategoryActivity.class);
		addTab(tabHost, R.string.tab_display, HDWDisplayActivity.class);
		addTab(tabHost, R.string.tab_more, HDWMoreActivity.class);
	}

	/**
	 * The tab's tag is the activity's simple class name, e.g. "HDWCategoryActivity".
	 * AppDriver.TAB_TAGS looks tabs up by these tags, so renaming a tab activity breaks those
	 * lookups.
	 */
	private void addTab(TabHost tabHost, int label, Class<?> cls) {
		tabHost.addTab(tabHost.newTabSpec(cls.getSimpleName())
				.setIndicator(getString(label))
				.setContent(new Intent(this, cls)));
	}

	private void initDirs() {
		File root = getFilesDir();
		// External storage is used, under a folder named after the package, only while it is
		// mounted; otherwise every folder lives in the app's private files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = new File(Environment.getExternalStorageDirectory(), getPackageName());
		}
		AppConstants.DOWNLOAD_DIR = makeDir(root, "download");
		AppConstants.IMAGES_TEMP = makeDir(root, "images_temp");
		AppConstants.BUILD_IN_IMAGE_DIR = makeDir(root, "build_in");
		AppConstants.TEMP_DIR = makeDir(root, "temp");
	}

	private String makeDir(File root, String name) {
		File dir = new File(root, name);
		// mkdirs returns false both when the folder already exists and when it can't be made;
		// either way the path is returned.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * On the first run copies the built-in wallpapers out of assets and writes their list to
	 * data.data for HDWDisplayActivity; later runs reuse what is there.
	 */
	private void initBuildInImages() {
		File dataFile = new File(getCacheDir(), "data.data");
		// data.data marks a finished first run. It is written last, so an IOException before that
		// point leaves it absent and the next start copies again.
		if (dataFile.exists()) {
			return;
		}
		try {
			AssetManager assets = getAssets();
			for (String name : assets.list("wallpapers")) {
				ImageServices.copy(assets.open("wallpapers/" + name), new FileOutputStream(
						new File(AppConstants.BUILD_IN_IMAGE_DIR, name)));
			}
			List<Map<String, Object>> data = ImageServices
					.getImageFromCacheDir(AppConstants.BUILD_IN_IMAGE_DIR);
			for (Map<String, Object> map : data) {
				// The lister gives only name and thumbnail bytes. Adding the full path, e.g.
				// BUILD_IN_IMAGE_DIR + "/frost.png", lets the reader of data.data open the picture
				// itself.
				map.put("path", AppConstants.BUILD_IN_IMAGE_DIR + "/" + map.get("name"));
			}
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(dataFile));
			oos.writeObject(data);
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
