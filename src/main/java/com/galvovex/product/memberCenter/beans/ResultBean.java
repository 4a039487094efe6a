/*
 * Parses the reply envelope in two steps. First, data is taken out of the parsed JSON tree so Gson
 * only binds success, status and message. Then toData stores data in a form whose toString gives
 * usable text. dataOf builds on objectFromData to hand callers a successful reply's data text
 * directly.
 */
package com.galvovex.product.memberCenter.beans;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * The common reply envelope of the member / interaction API:
 * {"success":true,"status":0,"message":"...","data":...}.
 * data is kept so that data.toString() is usable by callers: a JSON object or array stays a
 * JSON value whose toString is its JSON text, a string value becomes that string, and a JSON
 * null or missing data is null.
 */
public class ResultBean {

    public boolean success;
    public int status;
    public String message;
    public Object data;

    /**
     * Returns null when str is blank, is not a JSON object, or a field has the wrong type.
     */
    public static ResultBean objectFromData(String str) {
        if (str == null || str.trim().length() == 0) {
            return null;
        }
        try {
            JsonElement root = new JsonParser().parse(str);
            if (root == null || !root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            // remove both returns data and detaches it. Left in place, Gson would bind it to the
            // Object field as maps, lists and doubles, whose toString is not JSON text.
            JsonElement dataElement = object.remove("data");
            // Missing fields keep Java defaults: success false, status 0, message null.
            ResultBean bean = new Gson().fromJson(object, ResultBean.class);
            if (bean == null) {
                return null;
            }
            bean.data = toData(dataElement);
            return bean;
        } catch (JsonParseException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The data of a successful reply as text (see data), or null for any other reply. */
    public static String dataOf(String str) {
        ResultBean bean = objectFromData(str);
        // For example, {"success":true,"data":{"a":1}} gives {"a":1} and
        // {"success":true,"data":"ok"} gives ok. success false, missing data or unparsable text
        // gives null.
        return bean == null || !bean.isSuccess() || bean.data == null ? null : bean.data.toString();
    }

    private static Object toData(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            // Numbers and booleans also become text, e.g. 5 gives "5" and true gives "true".
            return element.getAsString();
        }
        return element;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
