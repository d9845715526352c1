/*
 * Robolectric tests for the "set as wallpaper" flow, started from the gallery index's context menu
 * and from the viewer's menu and context menu. When storage is granted, each action should write a
 * byte-identical, numbered copy under Pictures/Waterfall Wallpaper and start a chooser wrapping
 * ACTION_ATTACH_DATA for a MediaStore image. Without the grant, permission request code 2 runs,
 * with or without a rationale dialog. With no set-as app, the flow falls back to an
 * ACTION_SET_WALLPAPER picker, or on old SDKs to WallpaperManager. Activities and image loads come
 * from PhotoIndexTest and PhotoViewerTest helpers.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import static com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers.PhotoIndexTest.GALLERY;
import static com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers.PhotoIndexTest.asset;
import static com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers.PhotoIndexTest.contextMenu;
import static com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers.PhotoIndexTest.itemOfGroup;
import static com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers.PhotoIndexTest.startIndex;
import static com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers.PhotoIndexTest.finishLoads;
import static com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers.PhotoViewerTest.page;
import static com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers.PhotoViewerTest.photo;
import static com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers.PhotoViewerTest.viewerAt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void grantStorage() {
        // Granting on the application shadow makes the permission visible to every activity
        // started afterwards in the same test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /**
     * Resolves a name such as "wallpaper1.jpg" to where the app is expected to write it, so
     * existence and content can be checked.
     */
    static File savedCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Waterfall Wallpaper/" + name);
    }

    /** Checks that the activity started the "set as" chooser for the saved copy's MediaStore entry. */
    static void assertSetAsChooserFor(Activity activity, String copy, String photo) throws Exception {
        // Comparing raw bytes with the gallery asset requires the copy to be written unchanged
        // rather than re-encoded.
        assertArrayEquals(asset(GALLERY + photo), Files.readAllBytes(savedCopy(copy).toPath()));
        // getNextStartedActivity consumes the recorded intent, so each save must be followed by
        // exactly one check like this.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The regex drops a trailing numeric row id, so ".../images/media/42" compares equal to
        // the base content URI whatever id the insert returned.
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                attach.getData().toString().replaceAll("/\\d+$", ""));
    }

    static MenuItem indexWallpaperItem(Photogallery_1584809930_acd54442f8 index, int position) throws Exception {
        RecyclerView grid = index.findViewById(R.id.recycler);
        // Pending loads must finish before getChildAt, otherwise the grid may not yet have the
        // child at that position.
        finishLoads();
        return itemOfGroup(contextMenu(grid.getChildAt(position)), 1);
    }

    @Test
    public void eachMenuSavesANumberedCopyAndStartsTheSetAsChooser() throws Exception {
        grantStorage();
        Photogallery_1584809930_acd54442f8 index = startIndex();
        // Grid position 1 is the second tile, which the assertion below ties to waterfall_2.jpg.
        index.onContextItemSelected(indexWallpaperItem(index, 1));
        assertSetAsChooserFor(index, "wallpaper.jpg", "waterfall_2.jpg");

        // Successive saves in one test get increasing suffixes: wallpaper.jpg, then
        // wallpaper1.jpg, then wallpaper2.jpg, so earlier copies are never overwritten.
        Photogallery_1584809930_acd54442f8_Content viewer = viewerAt(2).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAsChooserFor(viewer, "wallpaper1.jpg", "waterfall_3.jpg");
        // Page 2's context menu reaches the same photo as the viewer's own menu item,
        // waterfall_3.jpg.
        viewer.onContextItemSelected(itemOfGroup(contextMenu(photo(page(viewer, 2))), 1));
        assertSetAsChooserFor(viewer, "wallpaper2.jpg", "waterfall_3.jpg");
    }

    @Test
    public void storagePermissionIsAskedAndOnlyAGrantApplies() throws Exception {
        Photogallery_1584809930_acd54442f8_Content viewer = viewerAt(0).get();
        // With the rationale flag set, the app is expected to show a dialog first and request only
        // after its positive button.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Dialog rationale = ShadowDialog.getLatestDialog();
        ((AlertDialog) rationale).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button click before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(viewer).getNextStartedActivity().getAction());

        // A denial must leave neither a chooser nor a saved file behind.
        viewer.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertFalse(savedCopy("wallpaper.jpg").exists());

        // With no rationale, the request is made directly without any dialog.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        Photogallery_1584809930_acd54442f8 index = startIndex();
        index.onContextItemSelected(indexWallpaperItem(index, 1));
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        // Discards the permission-request intent so the next read is the chooser.
        shadowOf(index).getNextStartedActivity();
        // The shadow's grant is set as well, so the permission state matches the grant result
        // passed next.
        grantStorage();
        index.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsChooserFor(index, "wallpaper.jpg", "waterfall_2.jpg");
    }

    @Test
    public void withoutASetAsAppThePickerOrWallpaperManagerTakesOverWithToastOnlyForOwnChange() throws Exception {
        grantStorage();
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "wallpaper.picker";
        picker.activityInfo.name = "wallpaper.picker.Picker";
        // Only ACTION_SET_WALLPAPER resolves here; with activity checking on, the app must not
        // start an unresolved set-as intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Photogallery_1584809930_acd54442f8 index = startIndex();

        index.onContextItemSelected(indexWallpaperItem(index, 0));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());

        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper change after handing off to the external picker shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // Before Eclair MR1 there is no picker, and the photo goes straight to WallpaperManager.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ECLAIR);
        // SDK_INT is restored in finally so a failing call cannot leave ECLAIR in place for later
        // tests.
        try {
            index.onContextItemSelected(indexWallpaperItem(index, 0));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }
        // On the old-SDK path the photo is decoded and applied as the system wallpaper bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts yield one toast, so the app toasts once for its own change and
        // ignores the repeat.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
