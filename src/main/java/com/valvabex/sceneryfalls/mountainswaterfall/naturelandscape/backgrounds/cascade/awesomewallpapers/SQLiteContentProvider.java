/*
 * Abstract ContentProvider base that holds one ThreadLocal Boolean, so each thread reads and
 * writes its own value.
 */
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> threadInTransaction = new ThreadLocal<>();
}
