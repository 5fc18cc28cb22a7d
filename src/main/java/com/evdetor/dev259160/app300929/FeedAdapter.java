package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * The rows of a feed list: each entry's title and date, and in the media rows its thumbnail,
 * which ImageLoader fetches.
 */
final class FeedAdapter extends ResourceCursorAdapter {
    private final ImageLoader imageLoader = ImageLoader.create();

    FeedAdapter(Context context, int layout, Cursor cursor) {
        super(context, layout, cursor, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.title)).setText(cursor.getString(cursor.getColumnIndex("title")));
        ((TextView) view.findViewById(R.id.date)).setText(cursor.getString(cursor.getColumnIndex("pubdate")));
        ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
            String url = cursor.getString(cursor.getColumnIndex("thumb"));
            // The tag names the url the view waits for, so a recycled row ignores an older load.
            thumbnail.setTag(url);
            thumbnail.setImageDrawable(url == null ? null : imageLoader.loadDrawable(url, new ImageViewCallback(thumbnail, url)));
        }
    }
}
