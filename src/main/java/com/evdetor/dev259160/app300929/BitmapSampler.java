package com.evdetor.dev259160.app300929;

import android.graphics.BitmapFactory;

/**
 * Utility helper class used for computing bitmap sampling. In case that an image is loaded during
 * runtime, the bitmap is scaled down in order to fit into the max texture size.
 */
public final class BitmapSampler {
    /**
     * 0 means not set, and computeSampleSize then assumes 1024.
     */
    static int maxTextureWidth  = 0;
    static int maxTextureHeight = 0;

    /**
     * Computes the power of 2 sample size that makes the image fit into the size limits.
     */
    static int computeSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width  = options.outWidth;
        int inSampleSize = 1;

        int maxTextureWidth = BitmapSampler.maxTextureWidth > 0 ? BitmapSampler.maxTextureWidth : 1024;
        int maxTextureHeight = BitmapSampler.maxTextureHeight > 0 ? BitmapSampler.maxTextureHeight : 1024;

        // the max texture size is used when it is below 1024, else the requested size
        int minimum_image_width  = 1024 > maxTextureWidth ? maxTextureWidth : requestedWidth;
        int minimum_image_height = 1024 > maxTextureHeight ? maxTextureHeight : requestedHeight;

        // Calculate the smallest inSampleSize value that is a power of 2 and keeps both
        // height and width within the limits.
        while ((height / inSampleSize) > minimum_image_height
               || (width / inSampleSize) > minimum_image_width) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }
}
