package com.evdetor.dev259160.app300929;

import java.util.List;

/**
 * Orders a chooser's AppEntry list by its HistoryRecord list.
 */
interface AppSorter {
    void sort(List entries, List history);
}
