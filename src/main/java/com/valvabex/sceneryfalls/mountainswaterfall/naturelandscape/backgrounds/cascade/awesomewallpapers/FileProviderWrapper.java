package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import android.support.v4.content.FileProvider;

/**
 * The app's own FileProvider (authority: package name + ".provider", paths in xml/file_paths),
 * through which the viewer shares its copies of the photos.
 */
public class FileProviderWrapper extends FileProvider {
}
