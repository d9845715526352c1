/*
 * Process-wide image cache for asset files. A lookup either returns the decoded drawable from
 * memory or queues a decode on AsyncTask's shared pool. The decode stores its result and posts it
 * to the caller's ThumbnailLoadCallback on the main thread. The single instance is bound to the
 * application context, so it outlives activities and every screen shares its cache.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * One per application: loads the gallery's asset images off the main thread and keeps them in a
 * memory cache.
 */
public final class ContextHelper {
    private static ContextHelper instance = null;

    private final Context context;
    /**
     * Main-looper handler: background decodes pass their results through it, because views may be
     * touched only on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String assetPath, BitmapDrawable drawable) {
            return drawable.getBitmap().getByteCount();
        }
    };

    private ContextHelper(Context context) {
        this.context = context;
    }

    public static synchronized ContextHelper getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A different application object replaces the instance, and the old cache goes with it.
        if (instance == null || instance.context != application) {
            instance = new ContextHelper(application);
        }
        return instance;
    }

    /**
     * Returns the cached image at once. Otherwise returns null, decodes the asset in the
     * background, caches it and hands it to the callback on the main thread.
     */
    public BitmapDrawable loadThumbnail(final String assetPath, final ThumbnailLoadCallback callback) {
        // On a hit the result comes back synchronously and the callback is not called, so the
        // caller must show the drawable itself.
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Each miss queues its own decode. Two requests for the same path before the first
        // finishes decode it twice, and the later put replaces the earlier drawable.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                // A failed decode stores nothing and calls nothing back, so the waiting view keeps
                // what it showed.
                if (drawable != null) {
                    cache.put(assetPath, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onThumbnailLoaded(drawable);
                        }
                    });
                }
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try (InputStream stream = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // decodeStream yields null for data it cannot decode; that case ends in the same null
            // as a read error.
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            Log.w("ContextHelper", "cannot read " + assetPath, e);
            return null;
        }
    }
}
