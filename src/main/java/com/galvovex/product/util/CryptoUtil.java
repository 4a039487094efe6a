/*
 * Two steps meant to be used in order: encode turns the Base64 text into ciphertext bytes, then
 * decrypt turns those bytes back into text with the key. Every failure ends in an empty array or
 * null rather than an exception.
 */
package com.galvovex.product.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Decryption of the app key, app secret and auth token the auth server sends: the values are
 * Base64 text of Triple-DES (DESede/ECB/PKCS5Padding) ciphertext, and the 24-character key is
 * cut out of the response's apiData.
 */
public class CryptoUtil {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * Bytes of a Base64 text (the transport form of the ciphertext); empty for null or invalid
     * input.
     */
    public static byte[] encode(String base64) {
        if (base64 == null) {
            return new byte[0];
        }
        try {
            // Decodes the Base64 text; invalid input throws IllegalArgumentException, which
            // becomes an empty array.
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /**
     * Decrypts the ciphertext with the 24-character key into UTF-8 text; null when the key or the
     * data is not valid.
     */
    public static String decrypt(String key, byte[] data) {
        // The empty array that encode returns on bad input is stopped here, before any cipher is
        // made.
        if (key == null || data == null || data.length == 0) {
            return null;
        }
        try {
            // DESedeKeySpec needs at least 24 key bytes and uses the first 24; a shorter key
            // throws, and the method returns null.
            DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("UTF-8"));
            SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
