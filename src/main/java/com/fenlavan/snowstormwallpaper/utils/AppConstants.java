package com.fenlavan.snowstormwallpaper.utils;

/**
 * Values that the start computes once and the screens share.
 */
public class AppConstants {
	/**
	 * ImageServices divides by this to size thumbnails, so it must stay above 0.
	 */
	public static int SCREEN_WIDTH = 480;
	/** Pictures saved from the viewer. */
	public static String DOWNLOAD_DIR = null;
	/** Thumbnails of the grids. */
	public static String IMAGES_TEMP = null;
	/** The built-in wallpapers. */
	public static String BUILD_IN_IMAGE_DIR = null;
	/** Pictures fetched by the viewer. */
	public static String TEMP_DIR = null;
}
