package com.galvovex.product.memberCenter.view;

import com.galvovex.product.welcome.b.api.BaseView;

/**
 * View of EditPasswordPresenter. The result itself is posted as a MemberSession.StatusHolder.
 */
public interface EditPasswordView extends BaseView {
}
