/*
 * Static gate and launcher for the system wallpaper picker, decided purely by the running API
 * level.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The system's wallpaper picker (ACTION_SET_WALLPAPER), tried when no app takes the "set as"
 * chooser. The picker, with live wallpapers, came with Eclair MR1 (API 7); without it the asset is
 * set directly through WallpaperManager.
 */
public final class WallpaperFallback {
    private WallpaperFallback() {
    }

    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    /**
     * Devices before Gingerbread take the chooser path only where the picker stands behind it.
     */
    public static boolean useChooser() {
        // Same test as isAvailable, so the chooser is used exactly when the picker exists.
        return isAvailable();
    }

    public static void launch(Activity activity) {
        // A bare ACTION_SET_WALLPAPER intent carries no image, so the user chooses one inside the
        // picker.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
