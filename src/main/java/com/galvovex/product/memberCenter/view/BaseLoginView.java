package com.galvovex.product.memberCenter.view;

import com.galvovex.product.welcome.b.api.BaseView;

/**
 * Common view of the login, register and bind screens: the loading, error and network hooks of
 * BaseView that every member request reports through.
 */
public interface BaseLoginView extends BaseView {
}
