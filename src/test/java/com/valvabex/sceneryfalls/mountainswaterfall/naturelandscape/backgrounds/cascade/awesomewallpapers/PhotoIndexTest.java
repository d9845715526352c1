/*
 * Robolectric tests of the photo index: launch and theme, grid sizing and spacing, thumbnail
 * caching, rebinding a recycled view, tap-to-open, and the long-press menu with its share path.
 * The static helpers do four things. They start the index, wait for ContextHelper's background
 * decodes and drain the main looper, build a context menu as a long press would, and read raw
 * asset bytes. PhotoViewerTest and LaunchApp reuse these helpers.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * Asset folder prefix that the file names from the string arrays are joined to, as the app's
     * cache keys are built.
     */
    static final String GALLERY = "Photogallery_1584809930_acd54442f8/gallery_0/";

    static Photogallery_1584809930_acd54442f8 startIndex() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs the activity through create, start and resume, so its views exist before
        // anything is asserted.
        return (Photogallery_1584809930_acd54442f8) Robolectric.buildActivity(
                Photogallery_1584809930_acd54442f8.class, launch).setup().get();
    }

    /** Waits until every background load is done, then runs the callbacks they handed back. */
    static void finishLoads() throws InterruptedException {
        // ContextHelper queues its decodes on this shared pool, so its task counts cover them;
        // queued tasks count too.
        ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Thread.sleep(20);
        // Polls every 10 ms while completed tasks trail the total, and gives up without failing
        // after 500 tries, about 5 s.
        for (int tries = 0; tries < 500 && loads.getCompletedTaskCount() < loads.getTaskCount(); tries++) {
            Thread.sleep(10);
        }
        // Runs the main-thread posts the decodes left behind, which is where the callbacks set the
        // drawables.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ContextMenuBuilder contextMenu(View view) {
        // createContextMenu runs the context-menu hooks of the view and its parents, filling the
        // menu as a long press would without a touch event.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    static MenuItem itemOfGroup(Menu menu, int groupId) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        // An AssertionError makes a missing group count as a test failure rather than an error.
        throw new AssertionError("no item in group " + groupId);
    }

    static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // Raw asset bytes, for comparing with what a content URI serves.
            return in.readAllBytes();
        }
    }

    @Test
    public void launcherOpensThemedTitledIndex() {
        Photogallery_1584809930_acd54442f8 index = startIndex();

        assertEquals("Waterfalls", index.getSupportActionBar().getTitle().toString());
        // The root screen keeps AppTheme rather than a detail theme.
        assertEquals(R.style.AppTheme, index.getThemeResId());
        assertNotNull(index.findViewById(R.id.recycler));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void gridShowsEachThumbnailInSquareSpacedCells() throws Exception {
        Photogallery_1584809930_acd54442f8 index = startIndex();
        RecyclerView grid = index.findViewById(R.id.recycler);
        // Loads must finish before the drawables are checked.
        finishLoads();

        // 640x360: cell min(213, 120) = 120, 640 / 120 = 5.33 rounds up to 6 columns of 106.
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String[] files = index.getResources().getStringArray(R.array.Photogallery_1584809930_acd54442f8_photo_index_files);
        // Every file fits on the 640x360 screen, so each item has a bound child and child i is
        // item i.
        assertEquals(files.length, grid.getChildCount());
        ContextHelper helper = ContextHelper.getInstance(index);
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Square, fixed cell size; at Robolectric's default density, 1 dp is 1 px.
            assertEquals(106, thumbnail.getLayoutParams().width);
            assertEquals(106, thumbnail.getLayoutParams().height);
            assertNotNull(thumbnail.getDrawable());
            // The same instance, not an equal copy, so the cell shows the cached drawable. The
            // null callback goes unused because the lookup hits the cache and returns at once.
            assertSame(helper.loadThumbnail(GALLERY + files[i], null), thumbnail.getDrawable());
        }
        // The 4 px gap is the decoration's right inset on one cell plus its left inset on the
        // next.
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
    }

    @Test
    public void reboundViewNeverShowsItsEarlierFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContextHelper helper = ContextHelper.getInstance(context);
        String first = GALLERY + "waterfall_1_thumb.jpg";
        String second = GALLERY + "waterfall_2_thumb.jpg";
        // Caches the second thumbnail ahead of time; the throwaway view only absorbs the callback.
        helper.loadThumbnail(second, new ThumbnailLoadCallback(new ImageView(context), second));
        finishLoads();
        Photogallery_1584809930_acd54442f8.PhotoAdapter adapter =
                new Photogallery_1584809930_acd54442f8.PhotoAdapter(context, 50, null);
        // Any ViewGroup works as the parent for inflating the cell.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);

        // The first file is still loading when the view is rebound to the cached second one.
        adapter.onBindViewHolder(holder, 0);
        // Still empty: the first file missed the cache and is decoding in the background.
        assertNull(thumbnail.getDrawable());
        // Rebinding to position 1 shows the cached second file at once. finishLoads then runs the
        // first file's callback, which must not replace that photo.
        adapter.onBindViewHolder(holder, 1);
        finishLoads();

        assertSame(helper.loadThumbnail(second, null), thumbnail.getDrawable());
        // The first decode still ended up in the cache, even though it was never shown.
        assertNotNull(helper.loadThumbnail(first, null));
    }

    @Test
    public void tapOpensViewerAtThatPhoto() throws Exception {
        Photogallery_1584809930_acd54442f8 index = startIndex();
        RecyclerView grid = index.findViewById(R.id.recycler);
        finishLoads();

        // Child 1 is item 1, because the grid starts at the top.
        grid.getChildAt(1).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Photogallery_1584809930_acd54442f8_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels as the index_position extra, which the viewer uses to pick
        // its first page.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOffersWallpaperAndShareThatShareTheAssetThroughItsProvider() throws Exception {
        Photogallery_1584809930_acd54442f8 index = startIndex();
        RecyclerView grid = index.findViewById(R.id.recycler);
        finishLoads();

        // Long-press menu for item 1, whose full-size file is waterfall_2.jpg.
        ContextMenuBuilder menu = contextMenu(grid.getChildAt(1));
        // Two items: the wallpaper item in group 1 and share in group 3. Items are found by group,
        // not by menu position.
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", itemOfGroup(menu, 1).getTitle().toString());
        MenuItem share = itemOfGroup(menu, 3);
        assertEquals("Share", share.getTitle().toString());
        // True means the activity handled the item itself.
        assertTrue(index.onContextItemSelected(share));

        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI names FileAssetProvider's authority and the full photo's asset path, not
        // the thumbnail's.
        assertEquals("content://" + index.getPackageName() + ".provider.FileAssetProvider/" + GALLERY + "waterfall_2.jpg",
                stream.toString());
        // Resolved by the provider's getType from the .jpg extension.
        assertEquals("image/jpeg", index.getContentResolver().getType(stream));
        try (InputStream in = index.getContentResolver().openInputStream(stream)) {
            // The served bytes equal the packaged asset, so the provider passes the file through
            // unchanged.
            assertArrayEquals(asset(GALLERY + "waterfall_2.jpg"), in.readAllBytes());
        }
    }
}
