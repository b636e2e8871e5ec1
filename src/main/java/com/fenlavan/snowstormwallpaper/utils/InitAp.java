package com.fenlavan.snowstormwallpaper.utils;

/**
 * iFontTitle is 0 until HDWMainActivity sets it to 20.
 */
public class InitAp {
	/** The text size of the screens' titles, set by the start. */
	public static float iFontTitle;
}
