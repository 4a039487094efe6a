/*
 * Reports whether Gson can parse the text into any value. Only a JsonSyntaxException yields false,
 * and other exceptions propagate.
 */
package com.galvovex.product.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonValidator {
    public static final boolean isValidJson(String json) {
        try {
            Gson gson = new Gson();
            gson.fromJson(json, Object.class);
            return true;
        } catch (JsonSyntaxException ex) {
            return false;
        }
    }
}
