/*
 * Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 type in
 * its method signatures, which android-all for SDK 35 lacks, so WallpaperManager could not load.
 */
package android.app.wallpaper;

/**
 * Empty: only its name has to resolve for the class to load.
 */
public final class WallpaperDescription {
}
