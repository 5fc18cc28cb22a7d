package com.evdetor.dev259160.app300929;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches and decodes the pictures that ImageLoader loads.
 */
final class BitmapDecoder {
    /**
     * The picture at url, sampled down to fit the texture size; null when it can't be fetched or
     * decoded.
     */
    static Bitmap decode(String url) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            InputStream in = new URL(url).openStream();
            try {
                byte[] buffer = new byte[4096];
                for (int count; (count = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        byte[] data = bytes.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = BitmapSampler.computeSampleSize(options, 1024, 1024);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
