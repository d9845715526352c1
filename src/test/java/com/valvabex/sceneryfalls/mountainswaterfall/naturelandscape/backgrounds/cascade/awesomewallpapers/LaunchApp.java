/*
 * Manual smoke run rather than an assertion test. It resolves the launcher activity through the
 * package manager, starts it through Robolectric's full lifecycle and waits for thumbnail loads.
 * It then prints the title, the column count, and each visible cell's size with its picture size.
 * It reuses PhotoIndexTest's wait helper, so loads count as done in the same way.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does, under Robolectric (its host here), and prints what the
 * photo index shows. Run with: mvn -q test -Dtest=LaunchApp (the suite itself skips this class).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolved by name at run time, so the run follows whichever activity the manifest marks
        // as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup drives create, start and resume and makes the window visible, so the grid is laid
        // out before it is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Without this wait, thumbnails still decoding would print as picture none.
        PhotoIndexTest.finishLoads();

        System.out.println("Started " + launcher.getSimpleName() + ": \"" + activity.getTitle() + "\"");
        System.out.println("Grid: " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount()
                + " columns, " + grid.getChildCount() + " thumbnails");
        String[] files = context.getResources().getStringArray(
                R.array.Photogallery_1584809930_acd54442f8_photo_index_files);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The file name is picked by adapter position rather than child index, because the
            // first visible child need not be item 0.
            int position = grid.getChildAdapterPosition(grid.getChildAt(i));
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            Drawable picture = thumbnail.getDrawable();
            // Cell size is in pixels; picture size is the drawable's intrinsic size, or none while
            // it is not loaded.
            System.out.println("  [" + position + "] " + files[position] + ": " + thumbnail.getWidth() + "x"
                    + thumbnail.getHeight() + " cell, picture "
                    + (picture == null ? "none" : picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight()));
        }
    }
}
