/*
 * Matches each entry's runtime type to the corresponding SharedPreferences.Editor call and applies
 * all of them with a single apply. Readers in the same process therefore see either none or all of
 * one call's changes.
 */
package com.galvovex.product.cache;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Writes several values into SharedPreferences in one edit.
 */
public class PrefsHelper {

    /**
     * Each value is written by its type: Integer, Long, Float, Boolean, String and Set of String
     * as such, Double as a float, a null value removes the key, anything else is stored as its
     * text. The edit is applied asynchronously.
     */
    @SuppressWarnings("unchecked")
    public static void saveValues(SharedPreferences prefs, HashMap<String, Object> values) {
        // Null or empty input returns without opening an editor.
        if (prefs == null || values == null || values.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // A HashMap can hold one null key; it is skipped because preferences need a key.
            if (key == null) {
                continue;
            }
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                // Double is narrowed to float, which keeps only about seven significant digits,
                // e.g. 0.1234567891 reads back as about 0.12345679.
                editor.putFloat(key, ((Double) value).floatValue());
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new values, but a disk write failure is not reported here.
        editor.apply();
    }
}
