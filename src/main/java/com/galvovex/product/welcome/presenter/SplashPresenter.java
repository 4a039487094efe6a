package com.galvovex.product.welcome.presenter;

/**
 * 闪屏逻辑接口
 */
public interface SplashPresenter extends BasePresenter {
    //服务开启
    void start();
}
