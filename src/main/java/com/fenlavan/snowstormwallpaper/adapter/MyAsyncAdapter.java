/*
 * Makes a SimpleAdapter whose grid rows get their pictures from URLs. The view binder tags each
 * image view with its URL and starts at most one download per URL. The download thread posts the
 * bitmap back to the main thread, which finds the view by its tag. The pictures map is read and
 * written only on the main thread.
 */
package com.fenlavan.snowstormwallpaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.fenlavan.snowstormwallpaper.R;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter that loads each item's picture URL off the UI thread; a placeholder shows
 * until the picture arrives.
 */
public class MyAsyncAdapter extends SimpleAdapter {
	private List<Map<String, Object>> data;
	private GridView gridView;
	private Handler handler = new Handler();
	/** Pictures by URL; null while loading. */
	private Map<String, Bitmap> pictures = new HashMap<String, Bitmap>();

	public MyAsyncAdapter(Context context, List<Map<String, Object>> data, int resource,
			String[] from, int[] to, GridView gridView) {
		super(context, data, resource, from, to);
		this.data = data;
		this.gridView = gridView;
		setViewBinder(new ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object value, String textRepresentation) {
				// Returning false lets SimpleAdapter bind the text views itself.
				if (!(view instanceof ImageView)) {
					return false;
				}
				String url = (String) value;
				Bitmap bitmap = pictures.get(url);
				// Tagging with the URL lets a late download find this view. A recycled view gets
				// the new row's URL, so a picture for its old row no longer matches it.
				view.setTag(url);
				if (bitmap == null) {
					((ImageView) view).setImageResource(R.drawable.loading);
				} else {
					((ImageView) view).setImageBitmap(bitmap);
				}
				// containsKey, not get, tells a loading URL (key mapped to null) apart from one
				// never requested, so a row redrawn while loading starts no second download.
				if (!pictures.containsKey(url)) {
					load(url);
				}
				return true;
			}
		});
	}

	private void load(final String url) {
		pictures.put(url, null);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap picture = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (picture == null) {
							pictures.remove(url); // tried again when shown again
							return;
						}
						pictures.put(url, picture);
						// This is null when no shown row carries this URL any more; the bitmap is
						// still kept for when the row comes back.
						ImageView view = (ImageView) gridView.findViewWithTag(url);
						if (view != null) {
							view.setImageBitmap(picture);
						}
					}
				});
			}
		}.start();
	}

	/** Shows list instead of the rows shown now. */
	public void refresh(List<Map<String, Object>> list) {
		// data is the same list given to super, so changing it in place is what makes
		// SimpleAdapter show the new rows.
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}
}
