/*
 * Shows the gallery's photos as a grid (or a list) of square thumbnails read from app assets;
 * tapping a cell opens a detail activity, and a long press offers to set the photo as wallpaper or
 * share it. onCreate sizes the cells from the display and builds the layout manager and
 * PhotoAdapter. It also registers a receiver for wallpaper-changed broadcasts, which onDestroy
 * unregisters. The context menu stores the action in the group id and the photo position in the
 * item id, and onContextItemSelected reads both back. Setting a wallpaper first needs
 * write-storage permission; pendingItemId carries the photo across the permission request until
 * applyWallpaper runs. applyWallpaper then either copies the asset to shared storage and offers it
 * through a chooser, or streams it straight into WallpaperManager.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1584809930_acd54442f8 extends AndromoActivity implements OnPhotoClickListener {

    /**
     * Both flags are static so the static nested PhotoViewHolder can read them when it builds the
     * long-press menu. wallpaperSupported is fixed once, when the class loads.
     */
    static private boolean wallpaperSupported = !WallpaperSupport.isBlocked();
    static private boolean shareEnabled = true;
    private static AppPreferences preferences = new AppPreferences();

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    /**
     * -1 means nothing is selected yet; in that case onCreate fills it from SelectionStore.
     */
    int selectedIndex = -1;

    private int lastIndex = -1;
    /**
     * Set just before an asset is streamed to WallpaperManager and cleared if that fails.
     * WallpaperReceiver shows its success toast only while this is true, then clears it, so
     * wallpaper changes made elsewhere show no toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * columnCount and itemWidth are computed in onCreate from the display size. itemWidth becomes
     * the square thumbnail edge in pixels.
     */
    private int columnCount = 0;
    private int itemWidth = 0;
    /**
     * 1 gives a grid with columnCount columns. Any other value gives a single-column list.
     */
    private int layoutMode = 1;

    /**
     * Creates one cell per name in the photo index string array and loads each thumbnail from the
     * asset path built from that name. When loadThumbnail returns a drawable it is shown at once.
     * Otherwise the view keeps the path as its tag, and the ThumbnailLoadCallback is built with
     * that view and path.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ContextHelper contextHelper = null;
        /**
         * Thumbnails come from this index array, while getPhotoAssetPath reads the separate
         * photo_files array for full images. Both arrays are indexed by the same position.
         */
        int photoIndexArrayId = R.array.Photogallery_1584809930_acd54442f8_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] fileNames;
        private int thumbnailSize;
        private OnPhotoClickListener listener;

        /**
         * Forwards taps to the listener by adapter position and builds the long-press menu. The
         * position is stored as each menu item's id so that onContextItemSelected knows which
         * photo was chosen.
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
            private OnPhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int width, OnPhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);

                // The menu listener is attached only when at least one entry would be added, so a
                // menu holding only a title is never shown.
                if (wallpaperSupported || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Makes the thumbnail square; width is the adapter's thumbnailSize, which is
                    // itemWidth from onCreate.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            width, width);
                    this.thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View itemView) {
                if (listener != null) {
                    // This can be RecyclerView.NO_POSITION (-1), for example while an item is
                    // being removed; it is passed on unchecked.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperSupported) {
                    // The group id selects the action (1 = wallpaper, 3 = share) and the item id
                    // carries the position. All entries use order 0.
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, int size, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            contextHelper = ContextHelper.getInstance(context);
            resources = context.getResources();
            // Read once here; getItemCount follows the length of this array from then on.
            fileNames = resources.getStringArray(photoIndexArrayId);
            this.thumbnailSize = size;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = ((PhotoViewHolder) holder);
            if (vh != null && vh.thumbnail != null) {
                // The path is built from the gallery folder, gallery_0 and the file name.
                // getPhotoAssetPath uses the same layout for full-size images.
                String fileName = "Photogallery_1584809930_acd54442f8" + '/' + "gallery_0" + '/' + fileNames[position];
                ThumbnailLoadCallback callback = new ThumbnailLoadCallback(
                        vh.thumbnail, fileName);
                // The tag records which path the view is waiting for. It is cleared below when the
                // thumbnail comes back synchronously, because nothing is then pending. A recycled
                // view gets a new tag on each bind.
                vh.thumbnail.setTag(fileName);
                BitmapDrawable thumbnail = contextHelper.loadThumbnail(
                        fileName, callback);
                if (thumbnail != null) {
                    vh.thumbnail.setImageDrawable(thumbnail);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cell layout needs an ImageView with id thumbnail; without it, onBindViewHolder
            // does nothing.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, listener);
        }
    }

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }

    private Uri saveWallpaperFile(int photoIndex, boolean asWallpaper) {
        Uri result = null;
        String rawUri = getPhotoAssetPath(photoIndex);

        if (rawUri != "") {
            Uri photoUri = Uri.parse(rawUri);

            if (photoUri != null) {
                // Example: an asset path ending in gallery_0/falls.jpg gives filename "falls.jpg"
                // and fileext ".jpg".
                String filename = photoUri.getLastPathSegment();
                String fileext = filename.substring(filename.lastIndexOf("."));
                String newFilename = null;

                if (asWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        newFilename = "wallpaper";
                        fileext = ".jpg";
                    } else {
                        newFilename = "wallpaper";
                        fileext = filename.substring(filename.lastIndexOf("."));
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        newFilename = "image";
                        fileext = ".jpg";
                    } else {
                        newFilename = filename;
                    }
                }

                String path = null;
                File outFile = null;

                File outDir = null;

                // From FROYO on, the public Pictures directory comes from the platform API; older
                // versions build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outDir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Waterfall Wallpaper");
                } else {
                    outDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "Waterfall Wallpaper");
                }

                if (!outDir.exists()) {
                    // Creates any missing parent folders as well.
                    outDir.mkdirs();
                }

                path = outDir.getAbsolutePath();

                if (path != null) {
                    path = uniqueFilePath(path, newFilename, fileext);
                }

                if (path != null) {
                    // result is assigned before the copy and cleared again if the copy fails.
                    result = Uri.parse(path);

                    if (result != null) {
                        outFile = new File(result.getPath());
                    }
                }

                if (outFile != null) {
                    try {
                        AssetManager am = getResources().getAssets();
                        // openFd works only for assets stored uncompressed in the package; a
                        // compressed asset throws an IOException here and takes the failure
                        // branch.
                        AssetFileDescriptor afd = am.openFd(rawUri);
                        copyAssetToFile(afd, outFile);
                        // Asks the media scanner to index the new file; getMediaStoreUri then
                        // looks it up by path.
                        Intent i = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(i);
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = null;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Looks up the image's row in the external MediaStore by its DATA path and returns the images
     * Uri with that row id appended. If there is no row but the file exists, it inserts a row
     * holding just the path and returns the new row's Uri. Otherwise it returns null. The cursor
     * is closed in finally on every path.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[]{filePath},
                null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                // _ID is the only column in the projection, so this index is 0.
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return Uri.withAppendedPath(baseUri, String.valueOf(id));
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static String uniqueFilePath(String targetPath, String newFilename,
                                         String fileext) {
        String finalFilename = newFilename + fileext;
        File checkFile = new File(targetPath, finalFilename);
        int i = 0;

        while (checkFile.exists()) {
            i++;
            finalFilename = newFilename + i + fileext;
            checkFile = new File(targetPath, finalFilename);
        }

        return "file://" + targetPath + File.separator + finalFilename;
    }

    /**
     * Copies in 8 KB chunks until read returns -1 at end of stream. Closing the buffered output
     * stream flushes the last chunk, so the file is complete only after finally has run. An
     * IOException from copying or closing is printed and then rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outFile)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            int inCount;
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(
                    outFile));

            while ((inCount = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, inCount);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Maps a gallery position to the full-size asset path from the photo_files array. An index
     * outside the array throws ArrayIndexOutOfBoundsException. Callers test the result against ""
     * before using it.
     */
    private String getPhotoAssetPath(int photoIndex) {
        String result = "";
        String[] files = getResources().getStringArray(
                R.array.Photogallery_1584809930_acd54442f8_photo_files);

        if (files[photoIndex] != "") {
            result = "Photogallery_1584809930_acd54442f8" + '/' + "gallery_0" + '/' + files[photoIndex];
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void setWallpaperViaIntent(int photoIndex) {
        if (wallpaperSupported) {
            String rawUri = getPhotoAssetPath(photoIndex);

            if (rawUri != "") {
                Uri photoUri = saveWallpaperFile(photoIndex, wallpaperSupported);
                Uri attachUri = photoUri == null ? null : getMediaStoreUri(this, new File(photoUri.getPath()));

                if (attachUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(attachUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final String title = getString(R.string.set_as_chooser_title);
                    final Intent chooser = Intent.createChooser(attachIntent, title);
                    // The chooser is started in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.launch(this);
                        } else {
                            // no chooser available: set the wallpaper directly
                            try {
                                if (rawUri != "") {
                                    try {
                                        // Set before setStream so that the WALLPAPER_CHANGED
                                        // broadcast that follows finds it true and shows the
                                        // success toast.
                                        wallpaperPending = true;
                                        AssetManager am = getResources()
                                                .getAssets();
                                        InputStream stream = am.open(rawUri);
                                        WallpaperManager wm = WallpaperManager
                                                .getInstance(this);
                                        try {
                                            wm.setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(
                                                this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void applyWallpaper(int photoIndex) {
        if (wallpaperSupported) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.useChooser()) {
                setWallpaperViaIntent(photoIndex);
            } else {
                String rawUri = getPhotoAssetPath(photoIndex);

                if (rawUri != "") {
                    try {
                        wallpaperPending = true;
                        AssetManager am = getResources().getAssets();
                        InputStream stream = am.open(rawUri);
                        WallpaperManager wm = WallpaperManager
                                .getInstance(this);
                        try {
                            wm.setStream(stream);
                        } finally {
                            stream.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    int permissionRequestCode;
    private int pendingItemId;

    /**
     * The item id is the adapter position and the group id is the action set in
     * onCreateContextMenu. Group 2 is consumed without doing anything, and any other group goes to
     * super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result;
        int index = item.getItemId();

        // NO_POSITION arrives when the holder had no adapter position while the menu was being
        // built.
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = getShareIntent(index);

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }

                    result = true;
                    break;
                case 1:
                    if (wallpaperSupported) {
                        // Request code 2 must match the case in onRequestPermissionsResult. The
                        // position is saved because the permission result arrives in a later
                        // callback.
                        this.permissionRequestCode = 2;
                        this.pendingItemId = index;

                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // True after an earlier denial. The dialog explains the need first,
                            // and only OK triggers the request; Cancel does nothing.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // explain why the permission is needed before asking again
                                final String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat
                                                        .requestPermissions(
                                                                Photogallery_1584809930_acd54442f8.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // Uses the literal 2, the same value stored in
                                // permissionRequestCode above.
                                ActivityCompat
                                        .requestPermissions(
                                                this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                2);
                            }
                        } else {
                            // Permission is already granted, so the wallpaper is applied right
                            // away.
                            applyWallpaper(this.pendingItemId);
                        }
                    }

                    result = true;
                    break;
                case 2:
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Builds an ACTION_SEND chooser whose stream is a content Uri from the app's FileAssetProvider
     * authority, followed by the asset path. Returns null when sharing is off or the path is
     * empty, and the caller then starts nothing. The type is always image/jpeg, whatever the
     * file's extension.
     */
    private Intent getShareIntent(int photoIndex) {
        Intent result = null;

        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String rawUri = getPhotoAssetPath(photoIndex);

            if (rawUri != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers.provider.FileAssetProvider" + '/' + rawUri));
                result = Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
            }
        }

        return result;
    }

    @Override
    protected final boolean isRootActivity() {
        return false;
    }

    @Override
    public final void onPhotoClick(int position) {
        // The detail activity is looked up by class name at run time. If that class cannot be
        // loaded, the tap is silently ignored.
        String className = "com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers" + ".Photogallery_1584809930_acd54442f8_Content";

        try {
            Class<?> klass = Class.forName(className);
            Intent intent = new Intent(Photogallery_1584809930_acd54442f8.this, klass);
            // CLEAR_TOP makes an already running instance of the detail activity come to the
            // front, clearing any activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tells the detail screen which position was tapped.
            intent.putExtra("index_position", position);
            ActivityLauncher.start(Photogallery_1584809930_acd54442f8.this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(
                R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1584809930_acd54442f8_activity_title);
    }

    @Override
    protected final boolean isPreferenceEnabled() {
        // Reads the preference stored under the key "none".
        return preferences.isEnabled(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();

        findViewById(R.id.contentAdLayout);

        AdInitializer.init();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The receiver is registered first so it is live for the whole life of the activity; onDestroy
     * unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);

        if (selectedIndex == -1) {
            selectedIndex = SelectionStore.getSelectedIndex(this);
        }

        setActivityTitle(R.string.Photogallery_1584809930_acd54442f8_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cell sizing example: on a 1080x1920 display, width = min(360, 640) = 360,
            // columnCount = 1080/360 = 3 with no remainder, and itemWidth = 360. On a 1000x1800
            // display, width = 333 and 1000/333 = 3, but 3 < 3.003, so columnCount becomes 4 and
            // itemWidth becomes 250.
            int width = Math.min(display.getWidth()/3, display.getHeight()/3);
            itemWidth = width;
            columnCount = display.getWidth() / width;

            if (columnCount < ((double) display.getWidth() / width)) {
                ++columnCount;
            }

            // Recomputed so the columns span the full display width, up to integer rounding.
            itemWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, itemWidth, this);

            if (layoutMode == 1) {
                // Adds spacing between cells, only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        findViewById(R.id.contentAdLayout);

        AdInitializer.init();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch(requestCode){
            case (2):
                // grantResults is empty when the request is interrupted, and in that case nothing
                // is applied.
                if (grantResults.length > 0 && grantResults[0]==
                        PackageManager.PERMISSION_GRANTED){
                    applyWallpaper(this.pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
