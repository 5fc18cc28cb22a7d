package com.evdetor.dev259160.app300929;

import android.content.ContentResolver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The target of a feed parse: stores each item of one channel through the ContentResolver, in
 * FeedProvider's items.
 */
final class FeedStore {
    /** The first picture in an entry's description, which is where Pinterest puts it. */
    private static final Pattern IMAGE = Pattern.compile("<img[^>]*\\ssrc=\"([^\"]+)\"");

    private final ContentResolver resolver;
    private final long channelId;
    private final boolean mediaSupport;
    private final boolean pinterest;
    private boolean cleared = false;

    FeedStore(ContentResolver resolver, long channelId, boolean mediaSupport, boolean pinterest) {
        this.resolver = resolver;
        this.channelId = channelId;
        this.mediaSupport = mediaSupport;
        this.pinterest = pinterest;
    }

    /**
     * The first item of a fetch replaces the entries the channel had. Without media support an item
     * keeps no thumbnail or media link.
     */
    void store(FeedItem item) {
        if (!cleared) {
            resolver.delete(FeedProvider.ITEMS, "channel = ?", new String[]{String.valueOf(channelId)});
            cleared = true;
        }
        if (!mediaSupport) {
            item.values.remove("thumb");
            item.values.remove("media_link");
        } else if (pinterest && "".equals(item.thumb) && item.values.getAsString("description") != null) {
            Matcher image = IMAGE.matcher(item.values.getAsString("description"));
            if (image.find()) {
                item.put("thumb", image.group(1));
            }
        }
        item.values.put("channel", channelId);
        resolver.insert(FeedProvider.ITEMS, item.values);
    }
}
