package com.melbelia.background.erasor.Utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

/**
 * Reads the photo at the given path in the background, scales it down so that it is no larger
 * than the screen, and hands its JPEG bytes to the listener on the main thread.
 */
public class CompressBitmap extends AsyncTask<String, Void, byte[]> {
    private OnCompressedListener listener;
    private MediaType mediaType;

    public CompressBitmap(OnCompressedListener listener, MediaType mediaType) {
        this.listener = listener;
        this.mediaType = mediaType;
    }

    @Override
    protected byte[] doInBackground(String... paths) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths[0], options);
        int photoLong = Math.max(options.outWidth, options.outHeight);
        int photoShort = Math.min(options.outWidth, options.outHeight);

        // Subsample by powers of two while the photo stays at least screen size, then scale the rest.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (photoLong / (options.inSampleSize * 2) >= screenLong && photoShort / (options.inSampleSize * 2) >= screenShort) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(paths[0], options);

        float scale = Math.min((float) screenLong / Math.max(bitmap.getWidth(), bitmap.getHeight()),
                (float) screenShort / Math.min(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return stream.toByteArray();
    }

    @Override
    protected void onPostExecute(byte[] compressedData) {
        listener.onCompress(compressedData, mediaType);
    }
}
