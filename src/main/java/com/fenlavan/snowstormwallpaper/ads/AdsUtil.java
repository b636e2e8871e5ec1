package com.fenlavan.snowstormwallpaper.ads;

/**
 * Constants for the ads, kept apart from the screens.
 */
public class AdsUtil {
	/** The interstitial ad's unit id. */
	public static final String CYGG = "ca-app-pub-0000000000000000/0000000000";
}
