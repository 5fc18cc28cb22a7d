/*
 * Ranks app entries by recent use: each entry's score is rebuilt from the history records of its
 * package, then the list is sorted in place by AppEntry's natural order.
 */
package com.evdetor.dev259160.app300929;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ScoredAppSorter
        implements AppSorter {
    final AppChooserModel owner;
    /**
     * Reused across calls and cleared at the start of each sort, so entries from an earlier list
     * get no score.
     */
    private final Map entriesByPackage;

    ScoredAppSorter(AppChooserModel owner) {
        this.owner = owner;
        this.entriesByPackage = new HashMap();
    }

    @Override
    public final void sort(List entries, List history) {
        Map entryMap = this.entriesByPackage;
        entryMap.clear();
        int count = entries.size();
        for (int i = 0; i < count; i++) {
            AppEntry entry = (AppEntry) entries.get(i);
            entry.score = 0.0F;
            // Entries sharing a package name overwrite each other here, so only the last one
            // collects history scores.
            entryMap.put(entry.resolveInfo.activityInfo.packageName, entry);
        }
        int index = history.size() - 1;
        float factor = 1.0F;
        // Newer history records count more; each older one is weighted down by 0.95.
        while (index >= 0) {
            HistoryRecord record = (HistoryRecord) history.get(index);
            AppEntry entry = (AppEntry) entryMap.get(record.activity.getPackageName());
            if (entry != null) {
                entry.score += factor * record.weight;
                // The factor decays only on matched records; for history A (weight 1) then B
                // (weight 2), with B newest, B scores 2 and A scores 0.95.
                factor *= 0.95F;
            }
            index--;
        }
        Collections.sort(entries);
    }
}
