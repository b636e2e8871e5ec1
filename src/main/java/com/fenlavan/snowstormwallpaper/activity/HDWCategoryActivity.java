/*
 * Shows a grid of wallpaper categories read from a remote XML index and lets the user browse into
 * sub-folders or open a category's full-size images. Each load runs MyXmlPullParser.parser on a
 * worker thread (initData or MyRefreshDataRunnable) and posts the result to handler, which runs on
 * the main thread and builds or refreshes the grid adapter. Navigation depends on the static URL
 * history in MyXmlPullParser (recordUrl, getNowUrl, getTheLastUrl, hasPreviousUrl), which both the
 * click handlers and state saving use. The category list and that history are saved in the Bundle
 * so that recreating the activity does not download again.
 */
package com.fenlavan.snowstormwallpaper.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.fenlavan.snowstormwallpaper.R;
import com.fenlavan.snowstormwallpaper.adapter.MyAsyncAdapter;
import com.fenlavan.snowstormwallpaper.ads.AdsActivityCategory;
import com.fenlavan.snowstormwallpaper.ads.AdsUtil;
import com.fenlavan.snowstormwallpaper.utils.ExitDialog;
import com.fenlavan.snowstormwallpaper.utils.InitAp;
import com.fenlavan.snowstormwallpaper.utils.MyXmlPullParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 网络图片分类
 * 
 */
public class HDWCategoryActivity extends AdsActivityCategory implements AdListener {
	/**
	 * 控制是否刷新数据,默认false,第一次进入不重新加载，之后重入时如果没有数据再重新加载
	 * Set to true on the first onResume, so only later resumes reload when the list is null or
	 * empty.
	 */
	public static boolean bResume = false;
	private GridView gvCategory = null;
	private MyAsyncAdapter myAsyncAdapter = null;
	private List<Map<String, Object>> list = null; // 存储分类图片列表(下载下来的分类图片)
	private String TAG = "HDWCategoryActivity";

	private ImageButton imgBtnCommonBack = null; // 通用返回按钮
	private ImageButton imgBtnCommonRefresh = null; // 通用刷新按钮
	private TextView tvCommonTitle = null; // 通用标题
	private ProgressDialog proDialog = null;
    private InterstitialAd ins;
	/**
	 * Created as a field while the activity is built on the main thread, so it runs handleMessage
	 * on the UI thread even when worker threads send the messages.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// 消除进度条
			if (proDialog.isShowing()) {
				proDialog.dismiss();
			}
			// The field is overwritten even when the parse failed, so a null or empty result
			// clears the list and makes item clicks and later resumes treat the data as missing.
			list = (List<Map<String, Object>>) msg.obj;
			if (list == null || list.isEmpty()) {
				Toast.makeText(HDWCategoryActivity.this,
						R.string.info_network_terrible, Toast.LENGTH_SHORT)
						.show();
			} else {
				if (myAsyncAdapter == null) {
					// The adapter gets its own LinkedList copy, so the later reassignment of list
					// does not change what the grid shows until refresh is called.
					myAsyncAdapter = new MyAsyncAdapter(
							HDWCategoryActivity.this, new LinkedList<Map<String, Object>>(list), R.layout.category_grid_item,
							new String[] { "name", "picUrl" }, new int[] {
									R.id.tvCatsGridItemName,
									R.id.imgCatsGridItemPic }, gvCategory);
					gvCategory.setAdapter(myAsyncAdapter);
					// what is 1 only for the message posted from saved state in onCreate; in that
					// case the back button that findView hid is shown again.
					if (msg.what == 1) {
						imgBtnCommonBack.setVisibility(View.VISIBLE);
					}

				} else {
					myAsyncAdapter.refresh(new LinkedList<Map<String, Object>>(list));
				}
				super.handleMessage(msg);
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_grid);
		findView();
		// The interstitial is loaded up front so that ExitDialog can use it when back is pressed.
		ins= new InterstitialAd(this, AdsUtil.CYGG);
        AdRequest adRequest = new AdRequest();
        ins.setAdListener(this);
        ins.loadAd(adRequest);
		if (savedInstanceState != null) {
			// 通过序列化数据对象来实现恢复分类数据
			// 防止屏幕方向改变的时候重新下载数据
			Message msg = new Message();
			MyXmlPullParser.recordUrl = savedInstanceState.getStringArrayList("recordUrl");
			// Set now as well: onResume runs before the message and would load anew without it.
			list = (List<Map<String, Object>>) savedInstanceState.getSerializable("list");
			msg.obj = list;
			msg.what = 1;
			handler.sendMessage(msg);
		} else {
			initData();
		}
		setListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("list", (Serializable) list);
		outState.putStringArrayList("recordUrl", MyXmlPullParser.recordUrl);
		super.onSaveInstanceState(outState);
	}

	private void findView() {
		gvCategory = (GridView) findViewById(R.id.gvCategory);

		imgBtnCommonBack = (ImageButton) findViewById(R.id.imgBtnCommonBack);
		imgBtnCommonRefresh = (ImageButton) findViewById(R.id.imgBtnCommonRefresh);
		tvCommonTitle = (TextView) findViewById(R.id.tvCommonTitle);

		imgBtnCommonBack.setVisibility(View.GONE); // 隐藏返回按钮

		proDialog = new ProgressDialog(this);
		proDialog.setMessage(getString(R.string.info_get_index_from_network));

		tvCommonTitle.setText(R.string.title_category);
		tvCommonTitle.setTextSize(InitAp.iFontTitle);
	}

	// 第一次生成这个Activity的时候初始化数据
	private void initData() {
		proDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// A null or empty result is not handled here; handler shows the network toast for
				// it.
				msg.obj = MyXmlPullParser.parser("http://www.wallpaper-host.example/wpSW_lib//index1.xml",
						"UTF-8");
				handler.sendMessage(msg);
				super.run();
			}
		}.start();
	}

	private void setListener() {
		gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				proDialog.show();
				/* 取得当前的URL */
				String url = MyXmlPullParser.getNowUrl();
				if (list == null || list.isEmpty()) {
					proDialog.dismiss();
					Toast.makeText(HDWCategoryActivity.this,
							R.string.info_network_terrible, Toast.LENGTH_SHORT)
							.show();
				} else {
					/* 修改返回显示 */
					if (imgBtnCommonBack.getVisibility() == View.GONE) {
						imgBtnCommonBack.setVisibility(View.VISIBLE);
					}
					// Only the first entry's type is checked, and it decides whether the whole
					// grid is treated as folders or as images.
					if ("Fold".equals(list.get(0).get("type"))) {
						// Example: current URL "base/cats/index1.xml" with item name "snow"
						// becomes "base/cats/snow/index1.xml".
						url = url.substring(0, url.lastIndexOf("/")) + "/" + list.get(position).get("name") + "/"
								+ "index1.xml";
						new Thread(new MyRefreshDataRunnable(url)).start();
					} else {
						/*
						 * 将符合一个分类中的所用图片（大图）加载进来填充进一个List
						 */
						int itemCount = list.size();
						ArrayList<String> arrList = new ArrayList<String>();
						for (int i = 0; i < itemCount; i++) {
							// 这里相对于缩略图而言，大图文件名只是预览图文件名除去前面的sm_
							String imgName = (String) list.get(i).get("name");
							// The full-size name is the thumbnail name from its last "sm_" onward,
							// with that "sm_" removed; for example "sm_flake.jpg" in
							// "base/cats/index1.xml" gives "base/cats/flake.jpg".
							arrList.add(url.substring(0, url.lastIndexOf("/"))
									+ "/"
									+ imgName
											.substring(
													imgName.lastIndexOf("sm_"),
													imgName.length()).replaceFirst("sm_",
													""));
						}
						Intent intent = new Intent(HDWCategoryActivity.this,
								HDWSetWallpaperActivity.class);
						intent.putExtra("data", arrList);
						// arrList is built in list order, so the tapped grid position is also the
						// index of the chosen image in data.
						intent.putExtra("position", position);
						startActivity(intent);
					}
				}
			}
		});
		imgBtnCommonRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proDialog.show();
				// Refresh parses the current URL again without changing the history.
				new Thread(new MyRefreshDataRunnable(MyXmlPullParser
						.getNowUrl())).start();
			}
		});

		imgBtnCommonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 取得上一个URL */
				String url = MyXmlPullParser.getTheLastUrl();
				if (!MyXmlPullParser.hasPreviousUrl()) {
					/* 修改返回显示 */
					imgBtnCommonBack.setVisibility(View.GONE);
				}
				if (url != null) {
					proDialog.show(); // 显示进度条
					new Thread(new MyRefreshDataRunnable(url)).start();
				}
			}
		});
	}

	/**
	 * Parses one index URL off the main thread; its message keeps what at 0, so the handler does
	 * not force the back button visible.
	 */
	class MyRefreshDataRunnable implements Runnable {
		String url;

		public MyRefreshDataRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			Message msg = new Message();
			msg.obj = MyXmlPullParser.parser(url, "UTF-8");
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onPause() {
		// Dismissed here so the dialog does not stay on screen while the activity is paused.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// bResume is static, so it is shared by all instances; only the first resume in the
		// process skips the reload check.
		if (bResume) {
			if (list == null || list.isEmpty()) {
				initData();
			}
		} else {
			bResume = !bResume;
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back shows the exit dialog with the interstitial and consumes the key instead of
		// finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
    		 ExitDialog ed = new ExitDialog(HDWCategoryActivity.this,ins);
    		 ed.showDialog();
    		 flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * The ad callbacks are empty; ad events have no effect on this screen.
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
