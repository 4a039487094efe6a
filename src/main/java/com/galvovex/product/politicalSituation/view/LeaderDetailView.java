/*
 * Receives one leader-detail result: the parsed leader or an error message.
 */
package com.galvovex.product.politicalSituation.view;

import com.galvovex.product.politicalSituation.bean.PSLeaderInfoBean;

public interface LeaderDetailView {
    void showLeader(PSLeaderInfoBean leaderInfoBean);
    void showError(String msg);
}
