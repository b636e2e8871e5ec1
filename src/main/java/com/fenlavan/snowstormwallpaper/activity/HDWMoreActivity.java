/*
 * Shows the "More" screen: it inflates the layout, sets the shared title bar's text and size, and
 * hides its back button. It also loads an interstitial ad, which is handed to ExitDialog when the
 * back key is pressed instead of the activity finishing.
 */
package com.fenlavan.snowstormwallpaper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.fenlavan.snowstormwallpaper.R;
import com.fenlavan.snowstormwallpaper.ads.AdsUtil;
import com.fenlavan.snowstormwallpaper.utils.ExitDialog;
import com.fenlavan.snowstormwallpaper.utils.InitAp;

/**
 * @description 程序“更多”设置
 */
public class HDWMoreActivity extends Activity implements AdListener {
	private ImageButton imgBtnCommonBack = null; // 通用返回按钮
	private ImageButton imgBtnCommonRefresh = null; // 通用刷新按钮
	private TextView tvCommonTitle = null; // 通用标题
	private InterstitialAd ins;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ad is requested before the layout is inflated; it is only used by the exit dialog.
		ins= new InterstitialAd(this, AdsUtil.CYGG);
        AdRequest adRequest = new AdRequest();
        ins.setAdListener(this);
        ins.loadAd(adRequest);
		setContentView(R.layout.more);
		findView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findView(){
		imgBtnCommonBack = (ImageButton) findViewById(R.id.imgBtnCommonBack);
		// The refresh button is found but its visibility is left as the layout sets it.
		imgBtnCommonRefresh = (ImageButton) findViewById(R.id.imgBtnCommonRefresh);
		tvCommonTitle = (TextView) findViewById(R.id.tvCommonTitle);
		
		imgBtnCommonBack.setVisibility(View.GONE);  //隐藏返回按钮
		
		tvCommonTitle.setText(R.string.title_more);
		tvCommonTitle.setTextSize(InitAp.iFontTitle);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed and opens the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
    		 ExitDialog ed = new ExitDialog(HDWMoreActivity.this,ins);
    		 ed.showDialog();
    		 flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * The ad callbacks are empty; ad events have no effect here.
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
