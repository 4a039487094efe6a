package com.galvovex.product.welcome.presenter;

/**
 * 加载基类
 */
public interface BasePresenter {

    //释放资源
    void destroy();
}
