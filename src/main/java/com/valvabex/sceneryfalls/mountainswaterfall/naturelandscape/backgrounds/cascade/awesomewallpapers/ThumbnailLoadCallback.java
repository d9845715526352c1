/*
 * Pairs a view with the asset path it was bound to and applies a loaded drawable only if the view
 * still waits for that path.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives an image that ContextHelper loaded in the background, on the main thread. The image is
 * shown only while the view's tag still names its file: a recycled view may since have been bound
 * to another file.
 */
public class ThumbnailLoadCallback {
    private final ImageView imageView;
    private final String fileName;

    public ThumbnailLoadCallback(ImageView imageView, String fileName) {
        this.imageView = imageView;
        this.fileName = fileName;
    }

    public void onThumbnailLoaded(BitmapDrawable drawable) {
        // Comparing from fileName handles a null tag, which means the view was already served, so
        // the drawable is dropped.
        if (fileName.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clears the tag, so a second result for the same path, for example from a duplicate
            // load, is not applied again.
            imageView.setTag(null);
        }
    }
}
