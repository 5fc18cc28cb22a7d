package com.evdetor.dev259160.app300929;

/**
 * Fetches Rss52697's feed again when its list is pulled.
 */
final class Rss52697RefreshListener implements PullToRefreshListView.OnRefreshListener {
    final Rss52697 activity;

    Rss52697RefreshListener(Rss52697 activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
