/*
 * Content provider that serves no data and exists to call NotifyEngine.init when Android creates
 * it, which happens as the app process starts, before Application.onCreate. Every query, insert,
 * update, delete and getType call does nothing and returns null or 0.
 */
package ru.pelraro.libnotify.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import notify.lib.core.engine.NotifyEngine;

public class NotifyInitProvider extends ContentProvider {
    
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String s, String[] as) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] as) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] as, String s, String[] as1, String s1) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Context ctx = getContext();
        if (ctx != null) {
            NotifyEngine.init(ctx);
        }
        // Reports success even when init was skipped because the context was null.
        return true;
    }
}
