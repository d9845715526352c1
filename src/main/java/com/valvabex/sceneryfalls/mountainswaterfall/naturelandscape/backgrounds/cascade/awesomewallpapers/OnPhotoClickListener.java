/*
 * Callback through which a tapped grid cell reports its adapter position.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

/**
 * Told which photo of the index was tapped.
 */
public interface OnPhotoClickListener {
    void onPhotoClick(int position);
}
