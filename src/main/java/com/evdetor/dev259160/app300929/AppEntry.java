package com.evdetor.dev259160.app300929;

import android.content.pm.ResolveInfo;

/**
 * An app in the chooser; entries order by score, highest first.
 */
final class AppEntry implements Comparable<AppEntry> {
    final ResolveInfo resolveInfo;
    float score;

    AppEntry(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    @Override
    public int compareTo(AppEntry other) {
        return Float.compare(other.score, score);
    }
}
