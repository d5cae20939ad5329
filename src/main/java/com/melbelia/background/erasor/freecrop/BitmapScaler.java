package com.melbelia.background.erasor.freecrop;

import android.graphics.Bitmap;

public class BitmapScaler {

    /**
     * Scales the bitmap, keeping its aspect ratio, to the largest size that fits inside
     * width x height.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int newWidth = Math.round(bitmap.getWidth() * scale);
        int newHeight = Math.round(bitmap.getHeight() * scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
