/*
 * Stand-in for the ad service's SDK (not the real one): there is no ad service here, so
 * every load tells the listener that no ad was received and the ad is never ready to show.
 */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private AdListener adListener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Fails synchronously; real loading is asynchronous.
	 */
	public void loadAd(AdRequest adRequest) {
		if (adListener != null) {
			adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
