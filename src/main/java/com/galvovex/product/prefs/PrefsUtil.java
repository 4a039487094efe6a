/*
 * Static helper that maps each value's runtime type to the matching Editor put method and commits
 * the whole batch with a single apply.
 */
package com.galvovex.product.prefs;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Writes several values into SharedPreferences in one edit.
 */
public class PrefsUtil {

    private PrefsUtil() {
    }

    /**
     * Each value is stored under its key with the matching put method (int, long, float, boolean,
     * string set, else its text); a null value removes the key.
     */
    @SuppressWarnings("unchecked")
    public static void save(SharedPreferences prefs, Map<String, ?> values) {
        if (prefs == null || values == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Null is checked first, so a null entry removes the key whatever type was stored
            // before.
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                // Doubles lose precision: they are narrowed to float, because SharedPreferences
                // has no double type.
                editor.putFloat(key, ((Double) value).floatValue());
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            } else {
                // Any other type, including Short, Byte or String, is stored as its toString text.
                editor.putString(key, value.toString());
            }
        }
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }
}
