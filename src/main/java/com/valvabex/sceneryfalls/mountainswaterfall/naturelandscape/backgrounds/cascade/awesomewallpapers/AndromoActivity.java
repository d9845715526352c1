/*
 * Base activity that fixes the set-up order for every screen. The theme is chosen before
 * super.onCreate, and then the subclass builds its content view. Subclasses must supply the
 * content view and the abstract descriptors. By default a screen is a root, non-detail screen with
 * the app theme. The nested helper reads boolean user flags from the default preferences.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities. onCreate applies the theme from getThemeResId() and then the
 * content view, so each activity finds its views right after super.onCreate.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Flags the user turns on or off, kept in the app's default preferences under their keys.
     */
    public static class AppPreferences {
        public static boolean isEnabled(Context context, String key) {
            // An absent key reads as false, so a flag stays off until something stores true under
            // it.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate, because AppCompat reads the theme while it
        // sets up the window.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the window and action bar exist when the subclass inflates
        // its views.
        setupContentView();
    }

    /**
     * The app theme, or for a detail activity the unpinned detail theme. Public, as the hidden
     * ContextThemeWrapper method of this name that the Android platform jar declares.
     */
    public int getThemeResId() {
        // Follows isDetailActivity, so a subclass that overrides only that flag also switches
        // theme; a subclass that overrides this method can return any theme.
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected void setActivityTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected abstract void setupContentView();

    protected boolean isRootActivity() {
        return true;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract boolean isPreferenceEnabled();

    /**
     * Hook for the activities' ad views; the base has none.
     */
    public void refreshAds() {
    }
}
