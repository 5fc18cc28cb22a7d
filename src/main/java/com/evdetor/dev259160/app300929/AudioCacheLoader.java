package com.evdetor.dev259160.app300929;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * Reads an AudioCacheMap from the named file in the app's files folder, as AudioCacheSaver wrote
 * it, on its worker thread, and answers with a LOADED broadcast carrying it, or CANCELLED or
 * ERROR, naming the file. A file not saved yet holds an empty cache.
 */
public class AudioCacheLoader extends IntentService {
    /** Set when the service is stopped: a load that ends after it is not delivered. */
    private volatile boolean cancelled;

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String file = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
        Intent reply = new Intent();
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra("com.evdetor.dev259160.app300929.extra.FILENAME", file);
        String result = "ERROR";
        Parcel parcel = Parcel.obtain();
        try {
            File source = getFileStreamPath(file);
            AudioCacheMap cache = new AudioCacheMap();
            if (source.exists()) {
                ByteArrayInputStream in = FileUtils.readFileStream(source.getPath(), 0);
                byte[] data = new byte[in.available()];
                in.read(data);
                parcel.unmarshall(data, 0, data.length);
                parcel.setDataPosition(0);
                cache = AudioCacheMap.CREATOR.createFromParcel(parcel);
            }
            reply.putExtra("com.evdetor.dev259160.app300929.extra.AUDIO_CACHE", cache);
            result = cancelled ? "CANCELLED" : "LOADED";
        } catch (Exception e) {
            // A file that can't be read, or holds no saved cache, is answered with ERROR.
        } finally {
            parcel.recycle();
        }
        reply.setAction("com.evdetor.dev259160.app300929.AudioCacheLoader.broadcast." + result);
        sendBroadcast(reply);
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }
}
