/*
 * Holds a questionnaire's state and its points rule as public fields with getters and no logic;
 * callers perform the eligibility check themselves.
 */
package com.galvovex.product.newsdetail.bean;

/**
 * A questionnaire (问卷) and the user's standing with it: status 1 means the questionnaire is
 * open; rewardType 1 or 2 means taking part needs a login, and for type 2 the user needs at
 * least rewardScore points (mScore is what the user has); url is the questionnaire's page.
 */
public class WenJuanScoreBean {

    public int status;
    public int rewardType;
    public String url;
    public int mScore;
    /**
     * Example: with rewardType 2, rewardScore 50 and mScore 30 the user is 20 points short. With
     * mScore 50 the user qualifies, since the rule is "at least".
     */
    public int rewardScore;

    public int getStatus() {
        return status;
    }

    public int getRewardType() {
        return rewardType;
    }

    public String getUrl() {
        return url;
    }

    public int getmScore() {
        return mScore;
    }

    public int getRewardScore() {
        return rewardScore;
    }
}
