/*
 * Static helper that starts the given intent from the given activity; it adds no flags or extras,
 * so the intent's own settings decide what opens.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from one another.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
