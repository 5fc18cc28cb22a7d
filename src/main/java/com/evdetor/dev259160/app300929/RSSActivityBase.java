/*
 * Drives a feed list from a content provider while a background service refreshes it. onCreate
 * resolves the feed URL to a channel row, then queries that channel's items into the adapter,
 * registers for the service's broadcasts and starts a fetch. The channel id must be known before
 * the first query and before refresh(), since both depend on it. A FEED_PROCESSED broadcast for
 * this URL swaps in a fresh query before ending the refresh display, and onDestroy unregisters the
 * receiver and drops the adapter's cursor.
 */
package com.evdetor.dev259160.app300929;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * A feed list screen: it has RssService fetch the subclass's feed, lists the entries stored for
 * it and opens one in the subclass's content activity. RssService's FEED_STARTING and
 * FEED_PROCESSED broadcasts begin and end the refresh the list shows.
 */
public abstract class RSSActivityBase extends SherlockActivity {
    private static final String FEED_STARTING = "com.evdetor.dev259160.app300929.intent.action.FEED_STARTING";
    private static final String FEED_PROCESSED = "com.evdetor.dev259160.app300929.intent.action.FEED_PROCESSED";

    /** FeedProvider's channel of the feed url. */
    private long channelId;
    private FeedAdapter adapter;

    private final BroadcastReceiver feedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for any feed reach every registered screen, so comparing the URL extra
            // keeps this screen from reacting to another feed's fetch; a missing extra gives null,
            // which equals() rejects.
            if (!getFeedUrl().equals(intent.getStringExtra("URL"))) {
                return;
            }
            // The filter admits only FEED_STARTING and FEED_PROCESSED, so any other action
            // reaching here is taken as FEED_PROCESSED.
            if (FEED_STARTING.equals(intent.getAction())) {
                beginRefresh();
            } else {
                // A new query is needed to show the entries the service just stored; the old
                // cursor would keep the earlier rows.
                adapter.changeCursor(queryEntries());
                endRefresh();
            }
        }
    };

    protected abstract LinkAction getLinkAction();

    protected abstract void setAdapter(FeedAdapter adapter);

    protected abstract String getFeedUrl();

    protected abstract boolean isMediaEnabled();

    protected abstract boolean isCompactMode();

    /** The row layout of the entries. */
    protected abstract int getLayoutRes();

    protected abstract ListView getListView();

    /** The screen's name for analytics. */
    protected abstract String getFeedName();

    protected abstract void beginRefresh();

    protected abstract void endRefresh();

    /** The activity that shows one entry. */
    protected abstract Class getContentActivity();

    protected abstract boolean isGridButtonEnabled();

    /** An intent that opens this screen. */
    protected abstract Intent createIntent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            UiHelper.setupActionBar(actionBar, false, isGridButtonEnabled());
            UiHelper.applyGridColumns(actionBar, UiHelper.getGridColumns(this));
        }
        // Must run before queryEntries() and refresh(), which both use channelId; on the first
        // launch for a URL this inserts the channel row.
        channelId = findChannel(getFeedUrl());
        adapter = new FeedAdapter(this, getLayoutRes(), queryEntries());
        setAdapter(adapter);
        IntentFilter filter = new IntentFilter(FEED_STARTING);
        filter.addAction(FEED_PROCESSED);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // From API 33 a runtime receiver must declare whether it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(feedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(feedReceiver, filter);
        }
        // Each creation starts a fetch; the list shows it as refreshing only once the service's
        // FEED_STARTING broadcast arrives.
        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.activityStart(this, getFeedName());
    }

    @Override
    protected void onStop() {
        AnalyticsTracker.activityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so each instance registers and unregisters
        // exactly once.
        unregisterReceiver(feedReceiver);
        // Detaches the entries cursor from the adapter once the screen is gone.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        UiHelper.inflateCommonMenu(getSupportMenuInflater(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            refresh();
            return true;
        }
        return UiHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /** Has RssService fetch the feed and store its entries. */
    void refresh() {
        Intent intent = new Intent(this, RssService.class);
        intent.putExtra("URL", getFeedUrl());
        intent.putExtra("CHANNEL_ID", channelId);
        intent.putExtra("MEDIA_SUPPORT", isMediaEnabled());
        startService(intent);
    }

    /** Opens the entry at position of the entries in the content activity. */
    protected void openEntry(int position) {
        Intent intent = new Intent(this, getContentActivity());
        // The row's item id becomes the URI's id, e.g. an entry with _id 42 opens as ITEMS with 42
        // appended, which the content activity queries.
        intent.setData(ContentUris.withAppendedId(FeedProvider.ITEMS, adapter.getItemId(position)));
        intent.putExtra("LINK_ACTION", getLinkAction());
        startActivity(intent);
    }

    /** Offers to open the entry at position, to open its link in the browser, or to share it. */
    protected void showEntryOptions(final int position) {
        Cursor cursor = adapter.getCursor();
        // The position may no longer exist in the current cursor, for example after a refresh
        // swapped it; then no dialog is shown.
        if (!cursor.moveToPosition(position)) {
            return;
        }
        // Read now because the click listener runs later, when the cursor may have moved or been
        // replaced.
        final String link = cursor.getString(cursor.getColumnIndex("link"));
        new AlertDialog.Builder(this)
                .setTitle(cursor.getString(cursor.getColumnIndex("title")))
                .setItems(R.array.rss_entry_options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choices follow the order of rss_entry_options: 0 opens the entry, 1
                        // views the link, and any other index shares it.
                        if (which == 0) {
                            openEntry(position);
                        } else if (which == 1) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        } else {
                            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
                            startActivity(Intent.createChooser(share, null));
                        }
                    }
                })
                .show();
    }

    private Cursor queryEntries() {
        // Only the entries of this screen's channel, in ascending _id order.
        return getContentResolver().query(FeedProvider.ITEMS, null, "channel = ?", new String[]{String.valueOf(channelId)}, "_id");
    }

    /** The channel of url, made on its first use. */
    private long findChannel(String url) {
        ContentResolver resolver = getContentResolver();
        // Looks the channel up by URL; the cursor is closed in finally, also on the early return,
        // before any insert.
        Cursor cursor = resolver.query(FeedProvider.CHANNELS, new String[]{"_id"}, "url = ?", new String[]{url}, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("url", url);
        // No row existed, so one is inserted and its id is read from the number at the end of the
        // returned URI.
        return ContentUris.parseId(resolver.insert(FeedProvider.CHANNELS, values));
    }
}
