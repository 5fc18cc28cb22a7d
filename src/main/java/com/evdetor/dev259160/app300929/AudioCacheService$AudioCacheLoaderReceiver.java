package com.evdetor.dev259160.app300929;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;
    
    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String filename;
        final String action = intent.getAction();
        if ("com.evdetor.dev259160.app300929.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            String file = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
            // Results for any file other than the one currently loading are ignored, which drops
            // late replies from an earlier load.
            if (file != null && file.equals(service.loadingFile)) {
                // The loaded file becomes the save target for requestLoad and onDestroy.
                service.pendingSaveFile = file;
                service.cache = (AudioCacheMap) intent.getParcelableExtra("com.evdetor.dev259160.app300929.extra.AUDIO_CACHE");
                if (file.equals(service.pendingLoadFile)) service.pendingLoadFile = "";
                // The cache arrives as a new instance without a callback, so one is attached
                // before anyone is told it loaded.
                service.cache.setCallback(new CacheChangeListener(service));
                service.broadcastLoaded(file);
                // The loading state is cleared last, after the new cache and its callback are in
                // place.
                service.loading = false;
                service.loadingFile = "";
            }
        } else if ("com.evdetor.dev259160.app300929.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            filename = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
            if (filename != null && filename.equals(service.loadingFile)) {
                service.broadcastCancelled(filename);
                service.loading = false;
                service.loadingFile = "";
            }
        } else if ("com.evdetor.dev259160.app300929.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            filename = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
            if (filename != null && filename.equals(service.loadingFile)) {
                service.broadcastError();
                service.loading = false;
                service.loadingFile = "";
            }
        }
    }
}
