package com.galvovex.product.util;

import android.util.Log;

import com.galvovex.product.bean.Column;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Gson helpers. Every parse returns null for null, blank or unparsable text instead of throwing.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";

    /** Element types of the lists parsed by name (those beans are looked up when first needed). */
    private static final String FOCUS_DATA_CLASS = "com.galvovex.product.newsdetail.bean.FocusData";
    private static final String ASK_GOV_CLASS = "com.galvovex.product.askgov.bean.AskGovBean";

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJson(json, (Type) cls);
    }

    /**
     * Parses into a generic type, e.g. new TypeToken<ArrayList<RegionBean>>(){}.getType().
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.trim().length() == 0 || type == null) {
            return null;
        }
        try {
            return (T) GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.w(TAG, "cannot parse as " + type + ": " + e.getMessage());
            return null;
        } catch (IllegalStateException e) {
            Log.w(TAG, "cannot parse as " + type + ": " + e.getMessage());
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * A column list, as written by toJson(columns): [{"columnId":1,"columnName":"..."}, ...]. An
     * object holding the list under "columns" is accepted too.
     */
    public static ArrayList<Column> parseColumns(String json) {
        JsonArray array = findArray(json, "columns");
        if (array == null) {
            return null;
        }
        return fromJson(array.toString(), new TypeToken<ArrayList<Column>>() {
        }.getType());
    }

    /**
     * The followed authors (FocusData) of the myAuthorView reply. The list may be the reply itself,
     * or sit under "list", or under "data" (directly or as data.list).
     */
    public static <T> ArrayList<T> parseFocusList(String json) {
        return parseListOf(json, FOCUS_DATA_CLASS);
    }

    /**
     * A JSON array of questions (AskGovBean); also accepted under "list".
     */
    public static <T> ArrayList<T> parseAskGovList(String json) {
        return parseListOf(json, ASK_GOV_CLASS);
    }

    // ---- helpers ----

    private static <T> ArrayList<T> parseListOf(String json, String elementClassName) {
        JsonArray array = findArray(json, "list");
        if (array == null) {
            return null;
        }
        Class<?> elementClass;
        try {
            elementClass = Class.forName(elementClassName);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "missing bean " + elementClassName);
            return null;
        }
        return fromJson(array.toString(), TypeToken.getParameterized(ArrayList.class, elementClass).getType());
    }

    /**
     * The array that the text is, or the one under listKey, "data" or "data".listKey.
     */
    private static JsonArray findArray(String json, String listKey) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        JsonElement root;
        try {
            root = new JsonParser().parse(json);
        } catch (JsonParseException e) {
            Log.w(TAG, "not JSON: " + e.getMessage());
            return null;
        }
        if (root.isJsonArray()) {
            return root.getAsJsonArray();
        }
        if (!root.isJsonObject()) {
            return null;
        }
        JsonObject object = root.getAsJsonObject();
        JsonElement list = object.get(listKey);
        if (list != null && list.isJsonArray()) {
            return list.getAsJsonArray();
        }
        JsonElement data = object.get("data");
        if (data != null && data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            // "data" sent as a JSON text inside the reply
            return findArray(data.getAsString(), listKey);
        }
        if (data != null && data.isJsonArray()) {
            return data.getAsJsonArray();
        }
        if (data != null && data.isJsonObject()) {
            JsonElement inner = data.getAsJsonObject().get(listKey);
            if (inner != null && inner.isJsonArray()) {
                return inner.getAsJsonArray();
            }
        }
        return null;
    }
}
