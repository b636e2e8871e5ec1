/*
 * Shows the images found in the download directory as a grid and lets the user open one in
 * HDWSetWallpaperActivity or delete it after a confirm dialog. onCreate loads an interstitial ad,
 * binds views and listeners, and caches the screen size. Each onResume and each refresh tap shows
 * a progress dialog and scans the directory on a worker thread. The worker posts its result to the
 * handler, which dismisses the dialog and switches between the grid and the empty layout. The
 * click, long-click and delete code all read the shared data list that the handler sets.
 */
package com.fenlavan.snowstormwallpaper.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.fenlavan.snowstormwallpaper.R;
import com.fenlavan.snowstormwallpaper.adapter.MyDrawableSimpleAdapter;
import com.fenlavan.snowstormwallpaper.ads.AdsActivityDownload;
import com.fenlavan.snowstormwallpaper.ads.AdsUtil;
import com.fenlavan.snowstormwallpaper.utils.AppConstants;
import com.fenlavan.snowstormwallpaper.utils.ExitDialog;
import com.fenlavan.snowstormwallpaper.utils.ImageServices;
import com.fenlavan.snowstormwallpaper.utils.InitAp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已经下载的图片显示与直接操作,选择后进入设置或取消
 * 使用Handler处理更新UI的任务
 * 使用Dialog显示进度条提示正在遍历文件系统
 * 使用SharedPrefences保存用户数据
 * 添加跳转到SetWallpaperActivity
 * */
public class HDWAlreadyDownLoadActivity extends AdsActivityDownload implements
		AdListener {

	/**
	 * Loaded at creation and handed to ExitDialog when back is pressed.
	 */
	private InterstitialAd ins;

	private GridView gvDownload = null;
	private MyDrawableSimpleAdapter mdsAdapter = null;
	/**
	 * Set only by the handler from each scan result. Clicks and deletions index into it by grid
	 * position, and deletion removes entries in place so the adapter sees the change.
	 */
	private List<Map<String, Object>> data = null;
	private LinearLayout linLayoutNoDownloadFile = null;

	private ImageButton imgBtnCommonBack = null;
	private ImageButton imgBtnCommonRefresh = null;
	private TextView tvCommonTitle = null;

	private SharedPreferences preferences = null;


	/**
	 * Created in findView, which runs before onResume can call initData and show it.
	 */
	private ProgressDialog proDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.already_download);
		// The ad loads asynchronously, with this activity as its listener.
		ins = new InterstitialAd(this, AdsUtil.CYGG);
		AdRequest adRequest = new AdRequest();
		ins.setAdListener(this);
		ins.loadAd(adRequest);
		// findView must run before setListener, because the listeners attach to the views it
		// binds.
		findView();
		setListener();
		init();
	}

	private void findView() {
		gvDownload = (GridView) findViewById(R.id.gvDownload);

		imgBtnCommonBack = (ImageButton) findViewById(R.id.imgBtnCommonBack);
		imgBtnCommonRefresh = (ImageButton) findViewById(R.id.imgBtnCommonRefresh);

		tvCommonTitle = (TextView) findViewById(R.id.tvCommonTitle);

		// The title bar's back button is hidden here; the back key is handled in onKeyDown
		// instead.
		imgBtnCommonBack.setVisibility(View.GONE);

		linLayoutNoDownloadFile = (LinearLayout) findViewById(R.id.linLayoutNoDownloadFile);

		tvCommonTitle.setText(R.string.title_already_download);
		tvCommonTitle.setTextSize(InitAp.iFontTitle);

		proDialog = new ProgressDialog(this);
		proDialog.setMessage(getString(R.string.info_scan_already_download_file));
	}

	/**
	 * 初始化数据
	 * */
	private void init() {

		// Screen size is measured only on the first run and stored in "phone_info"; later launches
		// reuse the stored values, so the 480 fallback applies only if the key is missing.
		preferences = getSharedPreferences("phone_info", MODE_PRIVATE);
		if (!preferences.contains("screenWidth")) {
			SharedPreferences.Editor edit = preferences.edit();
			Display display = getWindowManager().getDefaultDisplay();
			edit.putInt("screenWidth", display.getWidth());
			edit.putInt("screenHeight", display.getHeight());
			edit.commit();
		}
		AppConstants.SCREEN_WIDTH = preferences.getInt("screenWidth", 480);

	}

	/**
	 * 初始化数据，使用线程与UI交互
	 * */
	private void initData() {

		// 显示进度条提示用户
		proDialog.show();
		// 新建立线程初始化数据
		new Thread() {

			@Override
			public void run() {

				// If the scan throws, msg.obj stays null and the handler treats it like an empty
				// directory.
				Message msg = new Message();
				try {
					msg.obj = ImageServices
							.getImageFromCacheDir(AppConstants.DOWNLOAD_DIR);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 传递消息告诉UI线程
				handler.sendMessage(msg);
				super.run();
			}

		}.start();

	}

	/**
	 * 更新界面
	 * */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// The dialog may already have been dismissed by onPause, hence the check.
			if (proDialog.isShowing()) {
				proDialog.dismiss();
			}
			// msg.obj holds whatever getImageFromCacheDir returned, a list of maps keyed by "name"
			// and "pic", or null when the scan failed.
			data = (List<Map<String, Object>>) msg.obj;
			// An empty or failed scan hides the grid and shows the "no download" layout instead; the
			// adapter is rebuilt on every scan.
			if (data == null || data.isEmpty()) {
				gvDownload.setVisibility(View.GONE);
				linLayoutNoDownloadFile.setVisibility(View.VISIBLE);

			} else {
				linLayoutNoDownloadFile.setVisibility(View.GONE);
				gvDownload.setVisibility(View.VISIBLE);
				// The "name" and "pic" keys fill tvDisplayInfo and imgDisplayItem, and each item
				// gets MyOnTouchListener for its press animation.
				mdsAdapter = new MyDrawableSimpleAdapter(
						HDWAlreadyDownLoadActivity.this, data,
						R.layout.display_grid_item, new String[] { "name",
								"pic" }, new int[] { R.id.tvDisplayInfo,
								R.id.imgDisplayItem }, new MyOnTouchListener());
				gvDownload.setAdapter(mdsAdapter);
				super.handleMessage(msg);

			}
		}

	};

	/**
	 * 重载activity生命周期重新启动线程遍历文件系统
	 * */
	@Override
	protected void onResume() {
		initData();
		super.onResume();
	}

	private void setListener() {
		gvDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Every entry's full path is sent, with position as the starting index: tapping
				// item 2 of 5 sends 5 paths and position 2.
				int count = data.size();

				ArrayList<String> arrList = new ArrayList<String>();
				for (int i = 0; i < count; ++i) {
					arrList.add(AppConstants.DOWNLOAD_DIR + "/"
							+ data.get(i).get("name"));
				}
				Intent intent = new Intent(HDWAlreadyDownLoadActivity.this,
						HDWSetWallpaperActivity.class);

				intent.putExtra("display", true);
				intent.putExtra("data", arrList);
				intent.putExtra("position", position);

				startActivity(intent);

			}
		});
		gvDownload.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int mPosition, long id) {
				new AlertDialog.Builder(HDWAlreadyDownLoadActivity.this)
						.setMessage(R.string.info_confirm_delete_file)
						.setPositiveButton(R.string.txt_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										// The path is built the same way as in the click handler,
										// from DOWNLOAD_DIR, a slash and the entry's name.
										String imageName = (String) data.get(
												mPosition).get("name");
										File file = new File(
												AppConstants.DOWNLOAD_DIR
														+ "/" + imageName);

										if (file.exists()) {
											// Only a successful delete removes the entry and
											// refreshes the grid. When the list becomes empty, the
											// grid is swapped for the empty layout, as the handler
											// does.
											if (file.delete()) {
												data.remove(mPosition);
												mdsAdapter
														.notifyDataSetChanged();
												if (data.isEmpty()) {
													gvDownload
															.setVisibility(View.GONE);
													linLayoutNoDownloadFile
															.setVisibility(View.VISIBLE);
												}
												Toast.makeText(
														HDWAlreadyDownLoadActivity.this,
														R.string.info_delete_file_success,
														Toast.LENGTH_SHORT)
														.show();

											}
											// The IMAGES_TEMP copy, named with an "sm" suffix, is
											// removed whenever the original existed, even if
											// deleting the original failed.
											File imageTempFile = new File(
													AppConstants.IMAGES_TEMP
															+ "/" + imageName
															+ "sm");
											if (imageTempFile.exists()) {
												imageTempFile.delete();
											}

										}
									}
								})
						.setNegativeButton(R.string.txt_cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();

				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		imgBtnCommonRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A manual refresh reruns the same background scan and progress dialog as
				// onResume.
				initData();
			}
		});

	}

	/**
	 * Plays the selection animation on finger down. Returning false leaves the event unconsumed,
	 * so click and long-click still fire.
	 */
	class MyOnTouchListener implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.startAnimation(AnimationUtils.loadAnimation(
						HDWAlreadyDownLoadActivity.this,
						R.anim.grid_item_selector_anim));
				break;
			default:
				break;
			}
			return false;
		}

	}

	@Override
	protected void onPause() {
		// The dialog is dismissed when the activity leaves the screen; onResume shows it again
		// with a fresh scan.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}

		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens ExitDialog with the interstitial instead of finishing, and returning true
		// stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ExitDialog(this, ins).showDialog();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every AdListener callback here is empty, so ad events trigger no action.
	 */
	@Override
	public void onDismissScreen(Ad arg0) {

	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

	}

	@Override
	public void onLeaveApplication(Ad arg0) {

	}

	@Override
	public void onPresentScreen(Ad arg0) {

	}

	@Override
	public void onReceiveAd(Ad arg0) {
	}
}
