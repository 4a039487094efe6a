/*
 * Reads values from string-keyed maps with fallbacks instead of exceptions, and converts such maps
 * to and from flat JSON objects with Gson. getInt and its aliases go through getString, so any
 * value type is read by its String.valueOf text.
 */
package com.galvovex.product.cache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Null-safe reads of the article maps (HashMap<String, String>) that the lists are built from.
 * Numbers come as text, e.g. "12" or "12.0".
 */
public class MapUtils {

    /**
     * The value's text, or null when the map or the key is missing.
     */
    public static String getString(Map<String, ?> map, String key) {
        if (map == null || key == null) {
            return null;
        }
        Object value = map.get(key);
        if (value == null) {
            return null;
        }
        // Non-String values are turned into text, e.g. an Integer 5 becomes "5" and a Double 12.0
        // becomes "12.0".
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    /**
     * Alias of getString; getIntValue and getMapInt below are likewise aliases of getInt.
     */
    public static String getMapString(Map<String, ?> map, String key) {
        return getString(map, key);
    }

    /**
     * The value as an int: "12" and "12.0" both give 12. A missing, blank or non-numeric value
     * gives 0.
     */
    public static int getInt(Map<String, ?> map, String key) {
        String text = getString(map, key);
        if (text == null) {
            return 0;
        }
        text = text.trim();
        if (text.length() == 0) {
            return 0;
        }
        try {
            // Integer parsing is tried first so whole numbers parse exactly. On failure the double
            // path accepts "12.0", "1e3" (1000) and "12.9", which is truncated toward zero to 12.
            // The cast clamps values out of int range, e.g. "3000000000" gives Integer.MAX_VALUE,
            // and "NaN" gives 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static int getIntValue(Map<String, ?> map, String key) {
        return getInt(map, key);
    }

    public static int getMapInt(Map<String, ?> map, String key) {
        return getInt(map, key);
    }

    /**
     * Sets the value; does nothing on a null map.
     */
    public static void put(Map<String, String> map, String key, String value) {
        if (map != null) {
            map.put(key, value);
        }
    }

    /**
     * The map as a JSON object, e.g. {"fileId":"12","title":"a"}; null values are left out.
     */
    public static String toJson(Map<String, ?> map) {
        // Gson leaves out null values by default, and a null map is written as {}.
        return new Gson().toJson(map == null ? new HashMap<String, String>() : map);
    }

    /**
     * The reverse of toJson: each member of a JSON object becomes a text entry (numbers and
     * booleans as their text, nested objects and arrays as their JSON). Null members are left out.
     * A null, blank or invalid text gives an empty map.
     */
    public static HashMap<String, String> jsonToMap(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (json == null || json.trim().length() == 0) {
            return map;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            // A root that is not an object, such as an array or a bare number, gives an empty map.
            if (!element.isJsonObject()) {
                return map;
            }
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) {
                    continue;
                }
                // Primitives lose their JSON type: true becomes "true" and 12 becomes "12". A
                // nested {"a":1} is kept as its JSON text, so passing that value to jsonToMap
                // again rebuilds it.
                map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (JsonParseException e) {
            // invalid text: empty map
        } catch (IllegalStateException e) {
            // invalid text: empty map
        }
        return map;
    }
}
