/*
 * Hashes the text with SHA-256 and writes each of the 32 digest bytes as two hex characters, high
 * nibble first, so the result is always 64 characters long.
 */
package com.galvovex.product.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way encoding of passwords and request signatures: the SHA-256 digest of the UTF-8 text as
 * 64 lowercase hex digits. Used for the login/registration password fields and the "sign" values
 * of the auth and member APIs.
 */
public class PasswordEncoder {

    public static String encode(String text) {
        // Null is hashed as the empty string, so null and "" give the same result instead of an
        // exception.
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The mask drops the sign bits that the shift carries into a negative byte: for
                // 0xF0, b >> 4 is -1, and & 0xF makes it 15, giving 'f' and then '0'.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java/Android runtime provides SHA-256
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
