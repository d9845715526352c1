/*
 * Read-only access to a grid position stored under the key selected_index in the default
 * preferences.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The index's stored photo selection, kept in the app's default preferences.
 */
public final class SelectionStore {
    private SelectionStore() {
    }

    /**
     * Returns -1 when no selection is stored.
     */
    public static int getSelectedIndex(Context context) {
        // A stored value is returned as it is, with no check against the number of photos.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("selected_index", -1);
    }
}
