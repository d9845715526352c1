/*
 * Robolectric tests of the full-size viewer: opening at a given position with that photo, title
 * and caption; the captions menu toggle across live, later and recreated pages; and sharing
 * through the FileProvider copy, including when the copy cannot be written. The helpers start the
 * viewer at a position. Others read a page's photo and text views by their child order in
 * PhotoViewerFragment's layout.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import static com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers.PhotoIndexTest.GALLERY;
import static com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers.PhotoIndexTest.asset;
import static com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers.PhotoIndexTest.finishLoads;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    static ActivityController<Photogallery_1584809930_acd54442f8_Content> viewerAt(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Photogallery_1584809930_acd54442f8_Content.class)
                .putExtra("index_position", index);
        ActivityController<Photogallery_1584809930_acd54442f8_Content> controller =
                Robolectric.buildActivity(Photogallery_1584809930_acd54442f8_Content.class, intent).setup();
        // Drains posted main-thread work so the pager's pages exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The page's views: the photo, then the title and caption below it. */
    static ViewGroup page(Photogallery_1584809930_acd54442f8_Content viewer, int index) {
        // For a page the pager already holds, instantiateItem returns that fragment, so the test
        // reads its live view.
        Fragment fragment = (Fragment) viewer.pagerAdapter.instantiateItem(viewer.viewPager, index);
        return (ViewGroup) fragment.getView();
    }

    static ImageView photo(ViewGroup page) {
        return (ImageView) page.getChildAt(0);
    }

    static TextView text(ViewGroup page, int line) {
        return (TextView) ((ViewGroup) page.getChildAt(1)).getChildAt(line);
    }

    @Test
    public void opensAtPassedIndexWithItsPhotoTitleAndCaption() throws Exception {
        Photogallery_1584809930_acd54442f8_Content viewer = viewerAt(2).get();

        // The viewer returns the pinned detail theme, unlike the base's unpinned one.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());
        assertEquals("Waterfalls", viewer.getSupportActionBar().getTitle().toString());
        // The index_position extra decides the first page.
        assertEquals(2, viewer.viewPager.getCurrentItem());
        ViewGroup page = page(viewer, 2);
        // The photo loads after the page is built, so the test waits before checking its drawable.
        finishLoads();
        assertEquals("Red Rock Falls", text(page, 0).getText().toString());
        assertEquals("Falls over red canyon rock", text(page, 1).getText().toString());
        assertNotNull(photo(page).getDrawable());
        // Position 2 shows waterfall_3.jpg, the full image rather than a thumbnail, taken from the
        // same shared cache.
        assertSame(ContextHelper.getInstance(viewer).loadThumbnail(GALLERY + "waterfall_3.jpg", null),
                photo(page).getDrawable());

        // Jumps without smooth scrolling, so one idle settles the page.
        viewer.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Green Cascade", text(page(viewer, 1), 0).getText().toString());
    }

    @Test
    public void captionsToggleReachesLiveAndLaterPagesAndSurvivesRecreation() throws Exception {
        ActivityController<Photogallery_1584809930_acd54442f8_Content> controller = viewerAt(2);
        Photogallery_1584809930_acd54442f8_Content viewer = controller.get();

        // One tap hides the caption on the current page and on the neighbour the pager keeps
        // alive.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, text(page(viewer, 2), 1).getVisibility());
        assertEquals(View.GONE, text(page(viewer, 1), 1).getVisibility());

        // recreate destroys the activity and builds a new one from saved state. The restored pages
        // have no helper and read the caption state from their arguments.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Full-size file names by position, the same names the pages load.
        String[] files = viewer.getResources().getStringArray(R.array.Photogallery_1584809930_acd54442f8_photo_files);
        finishLoads();
        for (int i = 1; i <= 2; i++) {
            assertEquals(View.GONE, text(page(viewer, i), 1).getVisibility());
            // Restored pages still load their photos through the shared instance into the same
            // cache.
            assertNotNull(photo(page(viewer, i)).getDrawable());
            assertSame(ContextHelper.getInstance(viewer).loadThumbnail(GALLERY + files[i], null),
                    photo(page(viewer, i)).getDrawable());
        }

        viewer.viewPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0 was not alive at the toggle, yet it also starts with the caption hidden.
        assertEquals(View.GONE, text(page(viewer, 0), 1).getVisibility());

        shadowOf(viewer).clickMenuItem(R.id.captions);
        // A second tap shows the captions again on the current page and its neighbour.
        assertEquals(View.VISIBLE, text(page(viewer, 0), 1).getVisibility());
        assertEquals(View.VISIBLE, text(page(viewer, 1), 1).getVisibility());
    }

    @Test
    public void shareSendsAFileProviderCopyOfThePhoto() throws Exception {
        Photogallery_1584809930_acd54442f8_Content viewer = viewerAt(1).get();

        shadowOf(viewer).clickMenuItem(R.id.share);

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Read permission on the URI lets the receiving app open the private copy.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // FileProviderWrapper's authority, so the photo went through a file copy rather than the
        // asset provider.
        assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            // The copy matches position 1's asset, waterfall_2.jpg, byte for byte.
            assertArrayEquals(asset(GALLERY + "waterfall_2.jpg"), in.readAllBytes());
        }

        // When the copy can't be written (files dir unusable), share does nothing instead of crashing.
        File filesDir = viewer.getFilesDir();
        // Emptied first, because a directory that still has entries cannot be deleted.
        for (File file : filesDir.listFiles()) {
            assertTrue(file.delete());
        }
        // A plain file in the directory's place makes writing the copy fail.
        assertTrue(filesDir.delete() && filesDir.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        // No chooser is started after the failed copy.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
