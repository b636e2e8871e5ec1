package com.fenlavan.snowstormwallpaper.ads;

import android.app.Activity;

/**
 * The base activity of the category tab's screen.
 */
public class AdsActivityCategory extends Activity {
}
