// Test host patch, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
// class in its fields and methods, which SDK 35 lacks, so WallpaperManager can't load under the
// host without an empty class of this name.
package android.app.wallpaper;

/**
 * Left empty: only its name has to resolve when the shadow class loads.
 */
public final class WallpaperDescription {
}
