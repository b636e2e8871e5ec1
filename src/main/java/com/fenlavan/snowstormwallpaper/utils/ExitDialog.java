package com.fenlavan.snowstormwallpaper.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.ads.InterstitialAd;
import com.fenlavan.snowstormwallpaper.R;

/**
 * Shows the interstitial when it is ready, then asks whether to quit.
 */
public class ExitDialog {
	private Activity activity;
	private InterstitialAd ins;

	/**
	 * ins may be null; then only the question shows.
	 */
	public ExitDialog(Activity activity, InterstitialAd ins) {
		this.activity = activity;
		this.ins = ins;
	}

	public void showDialog() {
		// With no ad, or one still loading, the ad is skipped; the question is asked either way.
		if (ins != null && ins.isReady()) {
			ins.show();
		}
		new AlertDialog.Builder(activity)
				.setMessage(R.string.txt_exit_immediately)
				.setPositiveButton(R.string.txt_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A tab's finish() finishes its tab host too.
								activity.finish();
							}
						}).setNegativeButton(R.string.txt_cancel, null).show();
	}
}
