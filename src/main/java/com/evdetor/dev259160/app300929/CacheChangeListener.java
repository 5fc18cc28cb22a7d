package com.evdetor.dev259160.app300929;

/**
 * Passes the cache's status changes on as the service's STATUS_CHANGE broadcast.
 */
final class CacheChangeListener implements AudioCacheCallback {
    private final AudioCacheService service;

    CacheChangeListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String fromUri, CacheItemType status) {
        service.broadcastStatusChange(fromUri, status);
    }
}
