package com.evdetor.dev259160.app300929;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String fromUri;
        final String action = intent.getAction();
        // Events are ignored for URIs missing from the current cache, for example after another
        // cache file was loaded while a download was running.
        if ("com.evdetor.dev259160.app300929.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            fromUri = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FROM_URI");
            // service.cache must not be null here, which holds while the receiver is registered,
            // since onDestroy unregisters it before nulling cache.
            if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri)) {
                final String toPath = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.TO_PATH");
                service.cache.setStatus(fromUri, CacheItemType.DOWNLOADING);
                service.broadcastDownloading(fromUri,toPath);
            }
        }
        if ("com.evdetor.dev259160.app300929.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            fromUri = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri)) {
                final String toPath = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.TO_PATH");
                // Marking the item cached lets a later downloadAudio without overwrite serve the
                // file straight from disk.
                service.cache.setCached(fromUri,true);
                service.cache.setStatus(fromUri, CacheItemType.DOWNLOADED);
                boolean autoplay = intent.getBooleanExtra("com.evdetor.dev259160.app300929.extra.AUTOPLAY",false);
                service.broadcastDownloaded(fromUri,toPath,autoplay);
            }
        } else if ("com.evdetor.dev259160.app300929.FileDownloader.broadcast.CANCELLED".equals(action)) {
            fromUri = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri)) {
                // A cancelled download only changes the item status; no AudioCache broadcast is
                // sent.
                service.cache.setStatus(fromUri,CacheItemType.CANCELLED);
            }
        } else if ("com.evdetor.dev259160.app300929.FileDownloader.broadcast.ERROR".equals(action)) {
            fromUri = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri)) {
                service.cache.setStatus(fromUri, CacheItemType.ERROR);
                String message = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.ERROR_MESSAGE");
                // An empty or missing error message falls back to the generic error broadcast.
                if (message != null && message.length() > 0) {
                    service.broadcastErrorFile(message);
                } else service.broadcastError();
            }
        }
    }
}
