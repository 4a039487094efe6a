package com.galvovex.product.memberCenter.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;

/**
 * View of MemberCenterPresenter: the member-centre columns, the score and the account.
 */
public interface MemberCenterView extends BaseView {

    /** The member-centre columns read from membercenter.js. */
    void setColumns(ArrayList<Column> columns);

    /** The score, or null when it is unknown. */
    void showScore(String score);

    /** The account after its fields were updated. */
    void showAccountInfo(Account account);
}
