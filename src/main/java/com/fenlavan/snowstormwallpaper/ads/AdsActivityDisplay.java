package com.fenlavan.snowstormwallpaper.ads;

import android.app.Activity;

/**
 * The base activity of the display tab's screen.
 */
public class AdsActivityDisplay extends Activity {
}
