/*
 * Keeps the feeds in an SQLite database with two tables, channels and items, reached through one
 * SQLiteOpenHelper that onCreate makes; the database is opened on first use, not here. Every
 * query, insert, update and delete takes its table name straight from the uri's first path
 * segment. Only query reads a second segment, as a row id. Insert answers with the caller's uri
 * plus the new row id.
 */
package com.evdetor.dev259160.app300929;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The feeds' store in SQLite: a channel for each feed url, and the entries of each channel.
 * A uri names its table by its first segment; items/ID is one entry.
 */
public class FeedProvider extends ContentProvider {
    static final Uri CHANNELS = Uri.parse("content://com.evdetor.dev259160.app300929.feeds/channels");
    static final Uri ITEMS = Uri.parse("content://com.evdetor.dev259160.app300929.feeds/items");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "feeds.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The url column is UNIQUE, so a second insert of the same feed url fails;
                // SQLiteDatabase.insert then gives -1, and the returned uri ends in /-1.
                db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY, url TEXT UNIQUE)");
                // The channel column holds the _id of a channels row; FeedStore deletes and
                // inserts a channel's entries by this value.
                db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY, channel INTEGER, title TEXT,"
                        + " link TEXT, description TEXT, pubdate TEXT, updated TEXT, encoded TEXT,"
                        + " thumb TEXT, media_link TEXT, feed_xmlbase TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Example: items/7 has two segments, so the caller's selection is replaced and only row 7
        // is read; plain items has one, so the caller's selection and arguments are used as given.
        if (uri.getPathSegments().size() > 1) {
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return helper.getReadableDatabase().query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection removes every row of the table; the result is the number of rows
        // removed.
        return helper.getWritableDatabase().delete(uri.getPathSegments().get(0), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(uri.getPathSegments().get(0), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
