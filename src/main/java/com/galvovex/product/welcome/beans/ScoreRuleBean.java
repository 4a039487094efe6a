/*
 * Built directly from one JSON object of the reply. optInt gives 0 for an absent key, and a null
 * object leaves score and limit at 0, so memo is the only field the constructor has to set in both
 * branches.
 */
package com.galvovex.product.welcome.beans;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One member score rule of the scoreRuleList reply: score is the points one action earns, limit
 * the daily cap of points for that action, memo the rule's description. Missing keys read as 0
 * or "".
 */
public class ScoreRuleBean implements Serializable {

    private int score;
    private int limit;
    private String memo;

    public ScoreRuleBean(JSONObject json) {
        if (json != null) {
            score = json.optInt("score");
            limit = json.optInt("limit");
            memo = json.optString("memo");
        } else {
            // Set explicitly so memo is an empty string rather than null, matching what optString
            // gives for a missing key.
            memo = "";
        }
    }

    public int getScore() {
        return score;
    }

    public int getLimit() {
        return limit;
    }

    public String getMemo() {
        return memo;
    }
}
