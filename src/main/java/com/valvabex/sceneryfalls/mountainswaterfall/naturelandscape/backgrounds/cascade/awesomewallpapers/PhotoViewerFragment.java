/*
 * Builds one viewer page in code: a full-size photo, with a block holding the title and caption
 * over its bottom edge. The activity can switch the caption on the live page. The photo comes from
 * the shared ContextHelper cache, and the view's tag guards against late background results.
 * Caption visibility is written back into the arguments, so it survives both view and fragment
 * recreation.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One page of the viewer: a photo with its title and caption. Everything it shows is kept in its
 * arguments, so a page the system recreates still shows its own photo and caption state.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    /**
     * Set only by newInstance and not saved. A page the system recreates has null here and falls
     * back to the shared instance in onCreateView.
     */
    private ContextHelper helper = null;
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private TextView captionView = null;

    /**
     * Pages must be made here: onCreateView and setCaptionVisible read the arguments, and the bare
     * constructor leaves them unset.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, ContextHelper helper) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.helper = helper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (helper == null) {
            helper = ContextHelper.getInstance(getContext());
        }

        ImageView photo = new ImageView(getContext());
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag records which asset the view is waiting for; ThumbnailLoadCallback applies its
        // result only while the tag still matches.
        photo.setTag(assetPath);
        BitmapDrawable drawable = helper.loadThumbnail(assetPath, new ThumbnailLoadCallback(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag after a cache hit stops any callback still pending for this view
            // from overwriting the photo.
            photo.setTag(null);
        }
        // A long press on the photo opens the activity's context menu.
        registerForContextMenu(photo);

        TextView titleView = new TextView(getContext());
        titleView.setText(args.getString(ARG_TITLE));
        captionView = new TextView(getContext());
        captionView.setText(args.getString(ARG_CAPTION));
        // The initial state comes from the arguments, so a recreated page reflects the last
        // setCaptionVisible call.
        captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(titleView);
        texts.addView(captionView);

        FrameLayout page = new FrameLayout(getContext());
        page.addView(photo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added second, so the text block draws over the photo, anchored to its bottom edge.
        page.addView(texts, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference, so setCaptionVisible on a fragment the pager keeps without a
        // view only updates the arguments.
        captionView = null;
    }

    /**
     * Shows or hides the caption, fading it when animate is set. A page without a view yet shows
     * the new state once it makes one.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written first, even when there is no view, so the next onCreateView picks up the new
        // state.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        // Returns when there is no view or the caption already matches, so repeated calls don't
        // restart the fade.
        if (captionView == null || (captionView.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        if (animate) {
            // Fades from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms.
            Animation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(300);
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
