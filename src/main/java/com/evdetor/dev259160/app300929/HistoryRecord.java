package com.evdetor.dev259160.app300929;

import android.content.ComponentName;

/**
 * One choice in the chooser's history: the activity chosen and the weight of the choice.
 */
final class HistoryRecord {
    final ComponentName activity;
    final float weight;

    HistoryRecord(ComponentName activity, float weight) {
        this.activity = activity;
        this.weight = weight;
    }
}
