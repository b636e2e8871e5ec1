/*
 * Decodes each row's picture bytes into its image view and gives every row view the caller's touch
 * listener. Other views and values fall through to SimpleAdapter's own binding.
 */
package com.fenlavan.snowstormwallpaper.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter that shows each item's "pic" (a picture's bytes) in its image view and puts a
 * touch listener on every item view.
 */
public class MyDrawableSimpleAdapter extends SimpleAdapter {
	private View.OnTouchListener onTouchListener;

	public MyDrawableSimpleAdapter(Context context, List<Map<String, Object>> data,
			int resource, String[] from, int[] to, View.OnTouchListener onTouchListener) {
		super(context, data, resource, from, to);
		this.onTouchListener = onTouchListener;
		setViewBinder(new ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView && data instanceof byte[]) {
					byte[] pic = (byte[]) data;
					((ImageView) view).setImageBitmap(BitmapFactory.decodeByteArray(pic, 0,
							pic.length));
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The listener is set on every call, so recycled views keep it as well.
		View view = super.getView(position, convertView, parent);
		view.setOnTouchListener(onTouchListener);
		return view;
	}
}
