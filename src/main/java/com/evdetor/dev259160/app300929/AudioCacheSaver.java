package com.evdetor.dev259160.app300929;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the AudioCacheMap it is given to the named file in the app's files folder, on its
 * worker thread, and answers with a SAVED, CANCELLED or ERROR broadcast naming the file.
 */
public class AudioCacheSaver extends IntentService {
    /** Set when the service is stopped: a save that has not begun writing is dropped. */
    private volatile boolean cancelled;

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String file = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
        final AudioCacheMap cache = intent.getParcelableExtra("com.evdetor.dev259160.app300929.extra.AUDIO_CACHE");
        String result = "ERROR";
        if (cancelled) {
            result = "CANCELLED";
        } else if (file != null && cache != null) {
            // The file holds the map's Parcel bytes; only AudioCacheLoader of this app reads it.
            Parcel parcel = Parcel.obtain();
            try {
                cache.writeToParcel(parcel, 0);
                FileOutputStream out = new FileOutputStream(getFileStreamPath(file));
                try {
                    out.write(parcel.marshall());
                } finally {
                    out.close();
                }
                result = "SAVED";
            } catch (IOException e) {
                // answered with ERROR
            } finally {
                parcel.recycle();
            }
        }
        Intent reply = new Intent("com.evdetor.dev259160.app300929.AudioCacheSaver.broadcast." + result);
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra("com.evdetor.dev259160.app300929.extra.FILENAME", file);
        sendBroadcast(reply);
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }
}
