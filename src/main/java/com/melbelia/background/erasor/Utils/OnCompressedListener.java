/*
 * Receives CompressBitmap's JPEG bytes on the main thread, with their MediaType.
 */
package com.melbelia.background.erasor.Utils;

public interface OnCompressedListener {
    void onCompress(byte[] compressedData, MediaType mediaType);
}
