package com.fenlavan.snowstormwallpaper.ads;

import android.app.Activity;

/**
 * The base activity of the download tab's screen.
 */
public class AdsActivityDownload extends Activity {
}
