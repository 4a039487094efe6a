package com.galvovex.product.memberCenter.view;

import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.welcome.b.api.BaseView;

/**
 * View of InviteCodePresenter.
 */
public interface InviteCodeView extends BaseView {

    /** The server's reply to the submitted invite code, or null when none could be read. */
    void showResult(ResultBean result);
}
