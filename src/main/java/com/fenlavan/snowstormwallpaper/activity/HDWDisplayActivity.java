/*
 * Shows the wallpapers built into the app in a grid and opens HDWSetWallpaperActivity with every
 * image path when an item is tapped. The item list is read from a serialized file in the cache
 * directory by getData, and initData only builds the adapter and click listener when that list is
 * non-empty. The static storage paths and screen width in AppConstants are saved to the Bundle and
 * restored on recreation, and onResume tries to read the file again while data is still null.
 */
package com.fenlavan.snowstormwallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.fenlavan.snowstormwallpaper.R;
import com.fenlavan.snowstormwallpaper.adapter.MyDrawableSimpleAdapter;
import com.fenlavan.snowstormwallpaper.ads.AdsActivityDisplay;
import com.fenlavan.snowstormwallpaper.ads.AdsUtil;
import com.fenlavan.snowstormwallpaper.utils.AppConstants;
import com.fenlavan.snowstormwallpaper.utils.ExitDialog;
import com.fenlavan.snowstormwallpaper.utils.InitAp;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 程序内置的壁纸展示List
 * 
 */
public class HDWDisplayActivity extends AdsActivityDisplay implements AdListener {

	private GridView gvDisplay = null;
	private MyDrawableSimpleAdapter mdsAdapter = null;
	private List<Map<String, Object>> data = null; // 每个Item项的List
	private ImageButton imgBtnCommonBack = null; // 通用返回按钮
	private ImageButton imgBtnCommonRefresh = null; // 通用刷新按钮
	private TextView tvCommonTitle = null; // 通用标题
	private InterstitialAd ins;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_grid);
		// The interstitial is kept for the exit dialog shown on back.
		ins= new InterstitialAd(this, AdsUtil.CYGG);
        AdRequest adRequest = new AdRequest();
        ins.setAdListener(this);
        ins.loadAd(adRequest);
		findView();
		// Reading the list does not depend on the restored AppConstants values; it uses only the
		// cache directory.
		getData();
		if (savedInstanceState != null) {
			// 将保存的数据重新赋值给对应的参数
			// 防止屏幕方向改变的时候重新计算内存路径等 @see AppConstants
			AppConstants.SCREEN_WIDTH = savedInstanceState.getInt("screenWidth",
					480);
			AppConstants.IMAGES_TEMP = savedInstanceState
					.getString("imageTemp");
			AppConstants.BUILD_IN_IMAGE_DIR = savedInstanceState
					.getString("buildInDir");
			AppConstants.DOWNLOAD_DIR = savedInstanceState
					.getString("downloadDir");
			AppConstants.TEMP_DIR = savedInstanceState.getString("tempDir");
		}
		initData();
	}

	@SuppressWarnings("unchecked")
	private void getData() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			String path = getCacheDir().getAbsolutePath() + "/" + "data.data";
			fis = new FileInputStream(path);
			ois = new ObjectInputStream(fis);
			// The file must hold a List of Maps written by an ObjectOutputStream; any exception is
			// logged and leaves data null.
			data = (List<Map<String, Object>>) ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// Only the file stream is closed here.
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		// A null list means the file could not be read earlier, so it is read again and the grid
		// is rebuilt.
		if (data == null) {
			getData();
			initData(); // 重新初始化数据
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 把重要数据存放起来 防止屏幕方向改变的时候重新计算内存路径等 @see AppConstants
		outState.putInt("screenWidth", AppConstants.SCREEN_WIDTH);
		outState.putString("imageTemp", AppConstants.IMAGES_TEMP);
		outState.putString("buildInDir", AppConstants.BUILD_IN_IMAGE_DIR);
		outState.putString("downloadDir", AppConstants.DOWNLOAD_DIR);
		outState.putString("tempDir", AppConstants.TEMP_DIR);
		super.onSaveInstanceState(outState);
	}

	private void findView() {
		gvDisplay = (GridView) findViewById(R.id.gvDisplay);

		imgBtnCommonBack = (ImageButton) findViewById(R.id.imgBtnCommonBack);
		imgBtnCommonRefresh = (ImageButton) findViewById(R.id.imgBtnCommonRefresh);
		tvCommonTitle = (TextView) findViewById(R.id.tvCommonTitle);
		imgBtnCommonBack.setVisibility(View.GONE); // 隐藏返回按钮
		imgBtnCommonRefresh.setVisibility(View.GONE); // 隐藏刷新

		tvCommonTitle.setText(R.string.title_display); // 设置标题文字
		tvCommonTitle.setTextSize(InitAp.iFontTitle);
	}

	private void initData() {
		// With no built-in images the grid gets no adapter and no click listener.
		if (data == null || data.isEmpty()) { // 没有内置图片
		} else {
			// The "name" and "pic" keys fill the caption and image views of each cell, and every
			// cell gets the touch listener.
			mdsAdapter = new MyDrawableSimpleAdapter(HDWDisplayActivity.this,
					data, R.layout.display_grid_item, new String[] { "name",
							"pic" },
					new int[] { R.id.tvDisplayInfo, R.id.imgDisplayItem },
					new MyOnTouchListener());
			gvDisplay.setAdapter(mdsAdapter);
			setListener();
		}
	}

	class MyOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The press animation starts on ACTION_DOWN only; returning false passes the event on,
			// so the grid's item click still fires.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.startAnimation(AnimationUtils.loadAnimation(
						HDWDisplayActivity.this,
						R.anim.grid_item_selector_anim));
			}
			return false;
		}
	}

	private void setListener() {
		gvDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/*
				 * 将所有内置图片的路径(String) 存放到Intent中去显示
				 */
				int itemCount = data.size();
				ArrayList<String> arrList = new ArrayList<String>();
				// Paths are added in data order, so the tapped position indexes the same image in
				// the list sent.
				for (int i = 0; i < itemCount; i++) { // 加入到显示列表中
					arrList.add((String) data.get(i).get("path"));
				}
				Intent intent = new Intent(HDWDisplayActivity.this,
						HDWSetWallpaperActivity.class);
				// 标示为需要显示的图片，用于告诉HDWSetWallpaperActivity
				intent.putExtra("display", true);
				intent.putExtra("data", arrList);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back opens the exit dialog with the interstitial and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
    		 ExitDialog ed = new ExitDialog(HDWDisplayActivity.this,ins);
    		 ed.showDialog();
    		 flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * The ad callbacks are empty; ad events are ignored.
	 */
	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		
	}
}
