package com.evdetor.dev259160.app300929;

import android.content.ContentValues;

/**
 * One entry of a feed, filled by the rules while the parser reads it; FeedStore stores its values.
 */
final class FeedItem {
    /** The entry's fields, by the names of FeedProvider's item columns. */
    final ContentValues values = new ContentValues();

    /** The thumbnail's url, empty while none was found. */
    String thumb = "";

    void put(String field, String value) {
        values.put(field, value);
        if ("thumb".equals(field)) {
            thumb = value;
        }
    }
}
