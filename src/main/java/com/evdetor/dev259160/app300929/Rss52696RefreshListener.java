package com.evdetor.dev259160.app300929;

/**
 * Fetches Rss52696's feed again when its list is pulled.
 */
final class Rss52696RefreshListener implements PullToRefreshListView.OnRefreshListener {
    final Rss52696 activity;

    Rss52696RefreshListener(Rss52696 activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
