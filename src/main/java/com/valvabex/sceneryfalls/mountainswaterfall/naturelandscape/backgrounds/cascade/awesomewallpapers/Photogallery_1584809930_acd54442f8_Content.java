/*
 * Shows a swipeable gallery of bundled photos, one PhotoViewerFragment per page, built from three
 * parallel string-array resources that hold file names, titles and captions. The options and
 * context menus let the user share a photo, set it as wallpaper, or toggle captions. The pager
 * adapter keeps weak references to the fragments it creates, so a caption toggle can reach pages
 * other than the current one. Page-change callbacks reapply the shared captionsVisible flag as
 * pages come into view. Wallpaper requests always pass through a write-storage permission check
 * first, and a receiver registered in onCreate and unregistered in onDestroy reports a successful
 * direct wallpaper write.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1584809930_acd54442f8_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Reacts to the system wallpaper-changed broadcast. The toast appears only when this activity
     * set wallpaperPending itself, so wallpaper changes made by other apps stay silent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
		public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag means a later change from another source does not produce a
                // second success toast.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one viewer fragment per entry of the photo file array and records a position-keyed
     * weak reference to each fragment it hands out. The caption toggle in onOptionsItemSelected
     * walks these references to update off-screen pages without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        @Override
		public final Object instantiateItem(ViewGroup container, int position)
        {
            // super.instantiateItem returns the fragment the manager still holds for this position
            // or else builds one through getItem. Either way, the map entry is replaced so it
            // points at the instance actually in use; the cast relies on getItem producing
            // PhotoViewerFragment instances.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null)
            {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> oldRef = fragmentRefs.get(position);
                // The old reference is cleared before it is replaced, so any code still holding it
                // sees null rather than a stale fragment.
                if (oldRef != null) oldRef.clear();
                fragmentRefs.put(position, new WeakReference<>(photoFragment));
            }
            return fragment;
        }

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
		public final int getCount()
        {
            // The count is re-read from the resource array on each call, so it matches the array
            // that getItem and getPhotoAssetPath index into.
            return getResources().getStringArray(R.array.Photogallery_1584809930_acd54442f8_photo_files).length;
        }

        @Override
		public final Fragment getItem(int i)
        {
            Resources res = getResources();
            if (res != null)
            {
                // The three arrays are parallel: position 3 uses files[3], titles[3] and
                // captions[3]. titles and captions need at least as many entries as files, or
                // indexing throws ArrayIndexOutOfBoundsException.
                String[] files = res.getStringArray(R.array.Photogallery_1584809930_acd54442f8_photo_files);
                String[] titles = res.getStringArray(R.array.Photogallery_1584809930_acd54442f8_photo_titles);
                String[] captions = res.getStringArray(R.array.Photogallery_1584809930_acd54442f8_photo_captions);

                if (files != null && titles != null && captions != null)
                {
                    // This prefix must match the one in getPhotoAssetPath so that the viewer,
                    // sharing and wallpaper all load the same asset. The current captionsVisible
                    // is passed so a newly built page starts in the current caption state.
                    String sharedPhotosDir = "Photogallery_1584809930_acd54442f8/gallery_0/";
                    return PhotoViewerFragment.newInstance(sharedPhotosDir + files[i], titles[i], captions[i], captionsVisible, helper);
                }
            }
            return null;
        }

        /**
         * Keys are page positions. Entries are cleared but never removed, so get() on a stored
         * reference can return null after paging.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        @Override
		public final void destroyItem(ViewGroup container, int position, Object object)
        {
            // Once the manager drops the page, its reference is cleared so the caption loop skips
            // this position until instantiateItem runs again.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> oldRef = fragmentRefs.get(position);
            if (oldRef != null) oldRef.clear();
        }
    }

    /**
     * Set to 2 in ensureStoragePermission and passed to requestPermissions from the rationale
     * dialog; onRequestPermissionsResult matches on the same value.
     */
    private int permissionRequestCode;
    /**
     * The field stays -1 here; onCreate reads the intent index into a local variable of the same
     * name.
     */
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the index passed in the launch intent's
     * "index_position" extra.
     */
    private boolean useIntentIndex = true;

    /**
     * Read once, when the activity is constructed. When false, the wallpaper menu items are
     * removed or never added, and applyWallpaper and setAsWallpaper return without acting.
     */
    private boolean wallpaperSupported = !WallpaperSupport.isBlocked();
    private boolean shareEnabled = true;
    /**
     * The caption state used when there is no saved state; when false, onCreateOptionsMenu also
     * removes the caption toggle.
     */
    private boolean captionsDefault = true;

	/**
	 * Static, so it is shared by all instances; isPreferenceEnabled is its only reader here.
	 */
	private static AndromoActivity.AppPreferences preferences = new AndromoActivity.AppPreferences();

	PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    private Uri saveWallpaperFile(int position, boolean asWallpaper)
    {
        String assetPath = getPhotoAssetPath(position);
        File destFile = null;

        if (assetPath != "")
        {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null)
            {
                String assetFileName = assetUri.getLastPathSegment();
                // Asset names are expected to contain a dot, and the extension keeps it, so
                // "falls.jpg" gives ".jpg".
                String assetFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));

                String preferredFileName, preferredFileExtension;

                if (asWallpaper)
                {
                    preferredFileName = "wallpaper";
                    if (assetFileName != null && !"".equals(assetFileName))
                    {
                        preferredFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    }
                    else
                    {
                        preferredFileExtension = ".jpg";
                    }
                }
                else
                {
                    if (assetFileName != null && !"".equals(assetFileName))
                    {
                        preferredFileName = assetFileName;
                        preferredFileExtension = assetFileExtension;
                    }
                    else
                    {
                        preferredFileName = "image";
                        preferredFileExtension = ".jpg";
                    }
                }

                File targetDir;

                // API 8 and above use the public Pictures directory call; older versions build the
                // same location from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Waterfall Wallpaper");
                }
                else
                {
                    targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Waterfall Wallpaper");
                }

                if (!targetDir.exists())
                {
                    // Creates the folder and any missing parents the first time a file is saved.
                    targetDir.mkdirs();
                }

                String destFilePath = targetDir.getAbsolutePath();
                if (destFilePath != null) destFilePath = uniqueFilePath(destFilePath, preferredFileName, preferredFileExtension);

                Uri fileUri = null;
                if (destFilePath != null)
                {
                    fileUri = Uri.parse(destFilePath);
                    if (fileUri != null)
                    {
                        destFile = new File(fileUri.getPath());
                    }
                }

                if (destFile != null)
                {
                    try
                    {
                        AssetManager assetManager = getResources().getAssets();
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; a compressed asset throws, which lands in the catch below.
                        AssetFileDescriptor assetFileDescriptor = assetManager.openFd(assetPath);

                        copyAssetToFile(assetFileDescriptor, destFile);

                        // scan for media
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        // Asks the media scanner to index the new file. getMediaStoreUri also
                        // inserts a row itself if its query finds none yet.
                        sendBroadcast(intent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // Nulling the Uri makes setAsWallpaper skip the chooser after a failed
                        // copy.
                        fileUri = null;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Looks up the image's MediaStore row by matching its absolute path in the DATA column and
     * returns EXTERNAL_CONTENT_URI plus the row id; id 42 gives ".../images/media/42". If no row
     * exists yet and the file is on disk, it inserts a row holding just the path and returns that
     * row's Uri; otherwise it returns null.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile)
    {
        Uri resultUri = null;
        String path = imageFile.getAbsolutePath();

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ",
                        new String[]{path}, null);

        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri fileUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            resultUri = Uri.withAppendedPath(fileUri, String.valueOf(id));
        }
        else
        {
            if (imageFile.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                resultUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        // The cursor is closed whether or not a row was found.
        if (cursor != null) cursor.close();
        return resultUri;
    }

    private static String uniqueFilePath(String destFilePath, String name, String extension)
    {
        String fileName = name + extension;
        File nextFile = new File(destFilePath, fileName);
        int suffix = 0;

        while(nextFile.exists())
        {
            suffix++;
            fileName = name + suffix + extension;
            nextFile = new File(destFilePath, fileName);
        }

        return "file://" + destFilePath + File.separator + fileName;
    }

    private void applyCaptionState(int index, boolean showCaptions, boolean animate)
    {
        // Out-of-range indices are ignored, which lets onPageScrolled pass position + 1 on the
        // last page.
        if (index >= 0 && index < pagerAdapter.getCount())
        {
            // instantiateItem returns the live fragment for that index, or builds one through
            // getItem.
            PhotoViewerFragment viewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
            if (viewerFragment != null)
            {
                viewerFragment.setCaptionVisible(showCaptions, animate);
            }
        }
    }

    /**
     * Overwritten in onCreate from saved state or captionsDefault, flipped by the captions menu
     * item, and saved under "CaptionState".
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * Streams the asset into destFile in 8 KB chunks until read returns -1. Errors are logged and
     * rethrown so that saveWallpaperFile shows its failure toast.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destFile) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try
        {
            byte[] buffer = new byte[8192];
            int nRead;

            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));

            while ((nRead = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, nRead);
        }
        catch (IOException ioException)
        {
            ioException.printStackTrace();
            throw ioException;
        }
        finally
        {
            try
            {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            }
            catch (IOException ioException)
            {
                ioException.printStackTrace();
                throw ioException;
            }
        }
    }

    private void showConfirmDialog(String messageText, DialogInterface.OnClickListener listener)
    {
        // OK and Cancel share one listener; the listener tells them apart by the which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(messageText).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Copies the asset into the app's private files directory under a name made of the current
     * time in milliseconds plus the asset's extension, such as "<millis>.png". It then wraps the
     * file in a content Uri with authority package name + ".provider". Any exception, or an empty
     * asset path, yields null, and callers then start nothing.
     */
    private Intent createShareIntent(int index)
    {
        Intent resultIntent = null;
        if (shareEnabled) {
            resultIntent = new Intent(Intent.ACTION_SEND);
            resultIntent.setType("image/*");

            String photoAssetPath = getPhotoAssetPath(index);
            if (photoAssetPath != "") {
                String extension = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File shareFile = new File(getFilesDir(), fileName);
                try {
                    InputStream ins = getAssets().open(photoAssetPath);
                    byte[] buffer = new byte[1024];
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(shareFile);
                        int len = 0;
                        // Copies in 1 KB chunks; the loop stops as soon as read returns 0 or -1.
                        while ((len = ins.read(buffer, 0, 1024)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        if (fos != null) fos.close();
                        ins.close();
                    }
                    Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
                    // The content Uri, not the private path, goes into EXTRA_STREAM, and the read
                    // grant lets the chosen app open it.
                    resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    resultIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } catch (Exception ex) {
                    resultIntent = null;
                }
            } else {
                resultIntent = null;
            }
        }
        return resultIntent;
    }

    /**
     * Wraps the share intent in a system chooser titled by share_using. It returns null when
     * sharing is off or the intent could not be built.
     */
    private Intent createShareChooser(int index)
    {
        Intent resultIntent = null;
        if (shareEnabled)
        {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                resultIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return resultIntent;
    }

    /**
     * Returns the gallery-prefixed asset path for an index inside the file array and "" otherwise.
     * Index 0 with entry "a.jpg" gives ".../gallery_0/a.jpg". Callers check for the empty result
     * before using it.
     */
    private String getPhotoAssetPath(int index)
    {
        String filePath = "";
        String[] assetFiles = null;

        Resources res = getResources();
        assetFiles = res.getStringArray(R.array.Photogallery_1584809930_acd54442f8_photo_files);

        if (index >= 0 && index < assetFiles.length && assetFiles[index] != "")
        {
            filePath = "Photogallery_1584809930_acd54442f8/gallery_0/" + assetFiles[index];
        }
        return filePath;
    }

    /**
     * Runs only after write permission is granted. Below API 9, and when
     * WallpaperFallback.useChooser() is false, it streams the asset straight into
     * WallpaperManager. Every other case goes through setAsWallpaper.
     */
    private void applyWallpaper(int itemIndex) {

        if (wallpaperSupported) {

            // Old devices set the wallpaper directly; others go through the "set as" chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    ! WallpaperFallback.useChooser()) {

                String photoAssetPath = getPhotoAssetPath(itemIndex);
                if (photoAssetPath != "") {
                    try {
                        // The flag is set before setStream so the wallpaper-changed broadcast
                        // finds it true. It is reset on failure so no success toast follows.
                        wallpaperPending = true;
                        AssetManager assetManager = getResources().getAssets();
                        InputStream wallpaperStream = assetManager.open(photoAssetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(wallpaperStream);
                        } finally {
                            wallpaperStream.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsWallpaper(itemIndex);
            }
        }
    }

    /**
     * Saves a copy to public storage, resolves its MediaStore Uri and offers an ACTION_ATTACH_DATA
     * "set as" chooser with read and write grants. If no activity can start it,
     * WallpaperFallback.launch is used when available; otherwise the asset is written directly
     * through WallpaperManager. A null saved Uri or MediaStore Uri ends the method without action.
     */
    private void setAsWallpaper(int index)
    {
        if (wallpaperSupported)
        {
            String photoAssetPath = getPhotoAssetPath(index);
            if (photoAssetPath == "") return;
            Uri savedFileUri = saveWallpaperFile(index, wallpaperSupported);
            Uri contentUri = savedFileUri == null ? null : getMediaStoreUri(this, new File(savedFileUri.getPath()));

            if (contentUri != null)
            {
                final String mimeType = "image/*";
                final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                attachIntent.setDataAndType(contentUri, mimeType);
                attachIntent.putExtra("mimeType", mimeType);
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                final Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try
                {
                    startActivity(chooser);
                }
                catch(ActivityNotFoundException e)
                {
                    if (WallpaperFallback.isAvailable())
                    {
                        WallpaperFallback.launch(this);
                        return;
                    }

                    try
                    {
                        if (photoAssetPath != "")
                        {
                            try
                            {
                                wallpaperPending = true;
                                AssetManager assetManager = getResources().getAssets();
                                InputStream wallpaperStream = assetManager.open(photoAssetPath);
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                try
                                {
                                    wallpaperManager.setStream(wallpaperStream);
                                }
                                finally
                                {
                                    wallpaperStream.close();
                                }
                            }
                            catch (IOException e1)
                            {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (NullPointerException e2)
                    {
                    }
                }
            }
        }
    }

    /**
     * Gates every wallpaper action. If WRITE_EXTERNAL_STORAGE is already granted, the current page
     * is applied at once. Otherwise permission is requested, after a rationale dialog when the
     * system asks for one, and the work resumes in onRequestPermissionsResult with code 2.
     * Cancelling the dialog or denying the permission applies nothing.
     */
    private void ensureStoragePermission()
    {
        permissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {

                String permissionPrompt = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
					public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1584809930_acd54442f8_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                };

                showConfirmDialog(permissionPrompt, listener);
            }
            else
            {
                // The literal 2 equals permissionRequestCode, so both request paths reach the same
                // case in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            int itemIndex = viewPager.getCurrentItem();
            applyWallpaper(itemIndex);
        }
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts and returns any other theme
     * unchanged.
     */
    @Override
	public final int getThemeResId()
    {
        int themeId = super.getThemeResId();

        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (themeId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            themeId = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeId;
    }

	@Override
    protected final String getActivityType()
    {
		return "Photo";
    }

	@Override
    protected final String getActivityTitle()
    {
		return getString(R.string.Photogallery_1584809930_acd54442f8_activity_title);
    }

	@Override
    protected final boolean isDetailActivity()
    {
        return true;
    }

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	private boolean wallpaperPending = false;

    private ContextHelper helper = null;

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		setActivityTitle(R.string.Photogallery_1584809930_acd54442f8_activity_title);

        if (bundle != null)
        {
            // Defaults to true when the saved bundle lacks the key.
            captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        else
        {
            captionsVisible = captionsDefault;
        }

        helper = ContextHelper.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the pager is set up and paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at density 2.0 that is 32 px.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex)
        {
            // This local shadows the field, so the field keeps its value of -1.
            int selectedIndex = -1;
            Bundle intentExtras = getIntent().getExtras();
            if (intentExtras != null)
            {
                selectedIndex = intentExtras.getInt("index_position", -1);
            }
            if (selectedIndex != -1)
            {
                // Jumps without animation; ViewPager clamps an index past the last page to the
                // last page.
                viewPager.setCurrentItem(selectedIndex, false);
            }
        }

        findViewById(R.id.contentAdLayout);
        AdInitializer.init();
	}

	@Override
	protected final void setupContentView()
	{
        setContentView(R.layout.photo_main);
	}

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final boolean isPreferenceEnabled()
	{
		return preferences.isEnabled(this, "none");
	}

	@Override
	public final void refreshAds()
	{
        super.refreshAds();
        findViewById(R.id.contentAdLayout);
        AdInitializer.init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        // Inflates the viewer menu, then removes the captions toggle when captions are off by
        // default and the wallpaper item when wallpaper is unsupported.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            if (!captionsDefault)
            {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperSupported)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }

        }

        if (shareEnabled) {
            // The share item is added in code rather than inflated, and is always shown as an
            // action icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

		return super.onCreateOptionsMenu(menu);
	}

    /**
     * Items are told apart only by group id: 1 for wallpaper and 3 for share, all with item id 0,
     * which onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperSupported)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        int itemId = item.getItemId();
        switch (itemId)
		{
            case R.id.share:
                Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
                if (shareIntent != null)
                {
                    startActivity(shareIntent);
                }
                return true;
            case R.id.set_as_wallpaper:
                // Sharing acts at once, but setting the wallpaper first passes the permission
                // check.
                ensureStoragePermission();
                return true;
            case R.id.captions:
                // The current page animates its change. Other live pages are updated without
                // animation through the weak-reference map. Pages whose reference is cleared pick
                // up the flag when getItem rebuilds them or when the page callbacks call
                // applyCaptionState.
                captionsVisible = !captionsVisible;
                int currentIndex = viewPager.getCurrentItem();
                applyCaptionState(currentIndex, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null)
                    {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != currentIndex && photoFragment != null)
                    {
                        photoFragment.setCaptionVisible(captionsVisible, false);
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}

    /**
     * Acts on the pager's current page rather than on the view the menu was opened from. Group 2
     * is consumed without any action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result = false;

        int itemIndex = viewPager.getCurrentItem();
        if (itemIndex != -1)
        {
            switch (item.getGroupId())
            {
                case 1:
                    if (wallpaperSupported)
                    {
                        ensureStoragePermission();
                    }
                    result = true;
                    break;
                case 2:
                    result = true;
                    break;
                case 3:
                    if (shareEnabled)
                    {
                        Intent shareIntent = createShareChooser(itemIndex);
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }
        else
        {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
	protected void onRestoreInstanceState(Bundle bundle)
	{
		// The same key and default as in onCreate, so both restore paths agree.
		if (bundle != null)
        {
			captionsVisible = bundle.getBoolean("CaptionState", true);
        }
		super.onRestoreInstanceState(bundle);
	}

    @Override
	public void onSaveInstanceState(Bundle bundle)
	{
        super.onSaveInstanceState(bundle);
        if (bundle != null)
        {
            // Saved under "CaptionState", the key that onCreate and onRestoreInstanceState read
            // back.
            bundle.putBoolean("CaptionState", captionsVisible);
        }
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the single registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                   if (grantResults.length > 0 &&
                           grantResults[0] == PackageManager.PERMISSION_GRANTED)
                   {
                       int itemIndex = viewPager.getCurrentItem();
                       applyWallpaper(itemIndex);
                   }
                break;
			default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {

    }

    /**
     * During a swipe, the page at position and the one to its right are both visible, so both get
     * the current caption state without animation.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        // Reapplies the shared caption state to the newly selected page, in case it was built
        // before the last toggle.
        applyCaptionState(position, captionsVisible, false);
    }
}
