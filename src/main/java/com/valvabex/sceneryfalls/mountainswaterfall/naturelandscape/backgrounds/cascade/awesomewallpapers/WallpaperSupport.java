/*
 * Single API-level check that callers use to rule out wallpaper features.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import android.os.Build;

/**
 * Whether this device can take a wallpaper from the app at all.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * WallpaperManager, which every wallpaper path ends in, came with Eclair (API 5).
     */
    public static boolean isBlocked() {
        // True only on API levels 1 to 4.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
