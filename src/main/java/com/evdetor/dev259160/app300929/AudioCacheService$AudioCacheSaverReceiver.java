package com.evdetor.dev259160.app300929;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;
    
    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String filename;
        final String action = intent.getAction();
        if ("com.evdetor.dev259160.app300929.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            filename = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
            // Only the result for the file being saved counts. Stale results from earlier saves
            // are ignored.
            if (filename != null && filename.equals(service.savingFile)) {
                service.broadcastSaved(filename);
                service.saving = false;
                service.savingFile = "";
                // A queued load starts after every outcome, so a cancelled or failed save still
                // lets the requested load run.
                if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0) {
                    service.loadCache(service.pendingLoadFile);
                    // Cleared even if loadCache skipped the file because it was already loading.
                    service.pendingLoadFile = "";
                }
            }
        } else if ("com.evdetor.dev259160.app300929.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            filename = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
            // Same handling as SAVED, except listeners are told the save was cancelled.
            if (filename != null && filename.equals(service.savingFile)) {
                service.broadcastCancelled(filename);
                service.saving = false;
                service.savingFile = "";
                if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0) {
                    service.loadCache(service.pendingLoadFile);
                    service.pendingLoadFile = "";
                }
            }
        } else if ("com.evdetor.dev259160.app300929.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            filename = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
            // On error, listeners get a generic error broadcast without the file name.
            if (filename != null && filename.equals(service.savingFile)) {
                service.broadcastError();
                service.saving = false;
                service.savingFile = "";
                if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0) {
                    service.loadCache(service.pendingLoadFile);
                    service.pendingLoadFile = "";
                }
            }
        }
    }
}
