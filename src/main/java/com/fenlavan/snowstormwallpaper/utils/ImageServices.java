package com.fenlavan.snowstormwallpaper.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists local pictures with their thumbnails.
 */
public class ImageServices {

	/**
	 * Returns a map with "name" (the file name) and "pic" (the thumbnail's bytes) for each picture
	 * in dir. Thumbnails are kept in AppConstants.IMAGES_TEMP as name + "sm" and made only once.
	 */
	public static List<Map<String, Object>> getImageFromCacheDir(String dir)
			throws IOException {
		File[] files = new File(dir).listFiles();
		// listFiles gives null for a missing path or one that is not a folder; callers get it as
		// an IOException.
		if (files == null) {
			throw new FileNotFoundException(dir);
		}
		// The order of listFiles is unspecified; sorting gives the grids a stable order by name.
		Arrays.sort(files);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (File file : files) {
			// Keyed by file name only, so files of one name in two folders share one thumbnail.
			File thumbnail = new File(AppConstants.IMAGES_TEMP, file.getName() + "sm");
			if (!thumbnail.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), options);
				// outWidth is -1 when the file can't be decoded.
				if (options.outWidth <= 0) {
					continue; // not a picture
				}
				options.inJustDecodeBounds = false;
				// E.g. a picture 1920 px wide on a 480 screen: 1920*4/480 = 16, so the thumbnail
				// is 120 px wide, a quarter of the screen.
				options.inSampleSize = Math.max(1, options.outWidth * 4 / AppConstants.SCREEN_WIDTH);
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
				OutputStream out = new FileOutputStream(thumbnail);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			ByteArrayOutputStream pic = new ByteArrayOutputStream();
			// copy closes the thumbnail's stream.
			copy(new FileInputStream(thumbnail), pic);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", file.getName());
			map.put("pic", pic.toByteArray());
			list.add(map);
		}
		return list;
	}

	/** Copies in to out and closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
