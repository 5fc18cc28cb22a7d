/*
 * Connects either an AudioService or a Radio61129 to an AudioCacheService; each constructor sets
 * exactly one owner and leaves the other null. On connection the binder's service is stored in the
 * owner's field and its bound flag is set. The radio owner also asks the cache to load its data
 * file. On disconnection the flag is cleared and the reference dropped.
 */
package com.evdetor.dev259160.app300929;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final AudioService service;
    final Radio61129 radio;

    CacheServiceConnection(AudioService service) {
        this.service = service;
        this.radio = null;
    }

    CacheServiceConnection(Radio61129 radio) {
        this.service = null;
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // A radio owner takes precedence, so the AudioService branch runs only when radio is null.
        if (radio != null) {
            this.radio.audioCacheService = ((AudioCacheService)((ServiceBinder)ibinder).getService());
            this.radio.cacheServiceBound = true;
            this.radio.audioCacheService.requestLoad("Radio61129_cache.dat");
            return;
        }
        service.cacheService = (AudioCacheService) ((CacheServiceBinder) ibinder).getService();
        service.cacheServiceBound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        if (radio != null) {
            this.radio.cacheServiceBound = false;
            this.radio.audioCacheService = null;
            return;
        }
        service.cacheServiceBound = false;
        service.cacheService = null;
    }
}
