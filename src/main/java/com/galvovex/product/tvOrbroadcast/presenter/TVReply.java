/*
 * Shared JSON unwrapping for the TV presenters: payload gives the part to map into a bean, and
 * message gives the server's msg text for showing an error. Both catch every parse error and
 * return null instead.
 */
package com.galvovex.product.tvOrbroadcast.presenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The payload of a TV reply: the "data" member when the reply wraps it ({"success":..,"data":..}),
 * else the reply itself; null for text that is not JSON.
 */
final class TVReply {

    private TVReply() {
    }

    static JsonElement payload(String body) {
        if (body == null || body.trim().length() == 0) {
            return null;
        }
        try {
            JsonElement root = new JsonParser().parse(body);
            if (root.isJsonObject()) {
                JsonObject object = root.getAsJsonObject();
                JsonElement data = object.get("data");
                // A data member that is a string, a number or JSON null is ignored, and the whole
                // reply is returned.
                if (data != null && (data.isJsonObject() || data.isJsonArray())) {
                    return data;
                }
            }
            return root;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The reply's message, for a reply that carries one. */
    static String message(String body) {
        try {
            JsonElement root = new JsonParser().parse(body);
            if (root.isJsonObject() && root.getAsJsonObject().has("msg")) {
                // A msg that is not a primitive makes getAsString throw, which ends in null.
                return root.getAsJsonObject().get("msg").getAsString();
            }
        } catch (RuntimeException e) {
            // not JSON
        }
        return null;
    }
}
