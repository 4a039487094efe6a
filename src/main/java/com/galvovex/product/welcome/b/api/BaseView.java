/*
 * Callbacks through which callers switch a view's loading and error displays.
 */
package com.galvovex.product.welcome.b.api;

public interface BaseView {

  void showLoading();

  void hideLoading();

  void showError(String error);

  void showException(String message);

  void showNetError();

}
