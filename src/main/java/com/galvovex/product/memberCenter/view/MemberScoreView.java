package com.galvovex.product.memberCenter.view;

import com.galvovex.product.welcome.b.api.BaseView;

/**
 * View of MemberScorePresenter.
 */
public interface MemberScoreView extends BaseView {

    /** The member's total score. */
    void showScore(int score);

    /** The score earned today. */
    void showTodayScore(int todayScore);

    /** The score rules and today's counts (ReaderApplication.scoreRules / countMap) are ready. */
    void showRules();
}
