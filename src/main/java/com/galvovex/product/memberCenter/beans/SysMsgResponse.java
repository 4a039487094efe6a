/*
 * A Gson target whose messages stay untyped maps. Nested objects become maps, and JSON numbers
 * arrive as Double.
 */
package com.galvovex.product.memberCenter.beans;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The "message" (system messages) reply: {"list":[{...}, ...]}; each message is kept as the
 * field map the server sent.
 */
public class SysMsgResponse {
    public ArrayList<HashMap<String, Object>> list;
}
