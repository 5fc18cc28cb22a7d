package com.evdetor.dev259160.app300929;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final AudioService service;

    CacheServiceConnection(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // Assumes the binder is a CacheServiceBinder; any other binder throws ClassCastException.
        service.cacheService = (AudioCacheService) ((CacheServiceBinder) ibinder).getService();
        service.cacheServiceBound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // Both fields are cleared together so the flag and reference agree.
        service.cacheServiceBound = false;
        service.cacheService = null;
    }
}
