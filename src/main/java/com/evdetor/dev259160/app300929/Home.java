/*
 * Shows the home layout and handles the clicks of its four buttons: three open other screens
 * through IntentFactory, and the fourth calls Email12308's runIntent instead of starting an
 * activity. The activity itself listens to every button, so onClick tells them apart by view id.
 */
package com.evdetor.dev259160.app300929;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * The start screen: a grid with one button for each section of the app.
 */
public class Home extends SherlockActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        findViewById(R.id.button_radio).setOnClickListener(this);
        findViewById(R.id.button_rss52696).setOnClickListener(this);
        findViewById(R.id.button_rss52697).setOnClickListener(this);
        findViewById(R.id.button_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id other than these four falls through and does nothing.
        switch (v.getId()) {
        case R.id.button_radio:
            startActivity(IntentFactory.forActivity(this, Radio61129.class));
            break;
        case R.id.button_rss52696:
            startActivity(IntentFactory.forActivity(this, Rss52696.class));
            break;
        case R.id.button_rss52697:
            startActivity(IntentFactory.forActivity(this, Rss52697.class));
            break;
        case R.id.button_email:
            new Email12308().runIntent(this);
            break;
        }
    }
}
