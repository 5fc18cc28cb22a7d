package com.evdetor.dev259160.app300929;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the feed entry its intent's data names: title, date, and its content in a web view. A tap
 * on the title opens the entry's link as the intent's LinkAction says, in the browser without one.
 */
public class RSSClassicContentActivity extends SherlockActivity implements View.OnClickListener {
    private ExtendedWebView content;
    private String link;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_content);
        content = (ExtendedWebView) findViewById(R.id.content);
        TextView title = (TextView) findViewById(R.id.title);
        title.setOnClickListener(this);
        Cursor entry = getContentResolver().query(getIntent().getData(), null, null, null, null);
        try {
            if (!entry.moveToFirst()) {
                return;
            }
            link = entry.getString(entry.getColumnIndex("link"));
            title.setText(entry.getString(entry.getColumnIndex("title")));
            ((TextView) findViewById(R.id.date)).setText(entry.getString(entry.getColumnIndex("pubdate")));
            String html = entry.getString(entry.getColumnIndex("encoded"));
            if (html == null) {
                html = entry.getString(entry.getColumnIndex("description"));
            }
            // Relative links in the content resolve against the entry's xml:base, else its link.
            String base = entry.getString(entry.getColumnIndex("feed_xmlbase"));
            content.loadDataWithBaseURL(base != null ? base : link, html, "text/html", "utf-8", null);
        } finally {
            entry.close();
        }
    }

    @Override
    public void onClick(View view) {
        if (link == null) {
            return;
        }
        if (getIntent().getSerializableExtra("LINK_ACTION") == LinkAction.OPEN_LINK_IN_APP) {
            content.loadUrl(link);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }
}
