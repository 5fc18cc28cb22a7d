package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.content.Intent;

/**
 * The share item's action provider: ActionBarSherlock's, under the names the radio screen calls.
 */
public class ShareActionProvider extends com.actionbarsherlock.widget.ShareActionProvider {

    public ShareActionProvider(Context context) {
        super(context);
    }

    /** Sets the file that keeps the share history. */
    public void a(String historyFileName) {
        setShareHistoryFileName(historyFileName);
    }

    /** Sets the intent that the chosen app receives. */
    public void a(Intent shareIntent) {
        setShareIntent(shareIntent);
    }
}
