/*
 * A thin wrapper over android.util.Base64. NO_WRAP keeps the output on one line; the standard
 * alphabet and '=' padding are kept.
 */
package com.galvovex.product.util.codec;

import android.util.Base64;

/**
 * Encodes the bytes of the share parameters (a JSON text) for the {@code ?data=} value of the
 * share-template URL: standard Base64 on one line, with no line breaks.
 */
public class ByteEncoder {

    private ByteEncoder() {
    }

    /**
     * Returns "" for null or empty input.
     */
    public static String encode(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Same as encode.
     */
    public static String encodeToString(byte[] data) {
        return encode(data);
    }
}
