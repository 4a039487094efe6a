/*
 * Adds to the base view callbacks a way to hand over a ConfigResponse.
 */
package com.galvovex.product.welcome.view;

import com.galvovex.product.welcome.beans.ConfigResponse;

import com.galvovex.product.welcome.b.api.BaseView;

public interface ConfigView extends BaseView {

    void showConfig(ConfigResponse configResponse);
}
