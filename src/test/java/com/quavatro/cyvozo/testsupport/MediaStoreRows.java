/*
 * A content provider that answers every query with the cursor its subclass builds for the asked
 * columns. The URI, selection, arguments and sort order are ignored, and writes change nothing:
 * insert gives null, and delete and update report 0 rows.
 */
package com.quavatro.cyvozo.testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** A read-only media store for a test: every query answers the rows that rows(projection) gives. */
public abstract class MediaStoreRows extends ContentProvider {
    /**
     * Gets the projection as the caller passed it, null included, and its cursor goes back to the
     * caller as is.
     */
    protected abstract MatrixCursor rows(String[] projection);

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded, with nothing to set up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return rows(projection);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
