package com.evdetor.dev259160.app300929;

/**
 * The binder AudioCacheService hands its clients.
 */
public class CacheServiceBinder extends ServiceBinder {
    public CacheServiceBinder(AudioCacheService service) {
        super(service);
    }
}
