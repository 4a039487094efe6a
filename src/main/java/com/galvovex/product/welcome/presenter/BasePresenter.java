package com.galvovex.product.welcome.presenter;

/**
 * 加载基类
 */
public interface BasePresenter {

    //开始加载 (presenters that load on their own start here)
    default void start() {
    }

    //释放资源
    default void destroy() {
    }
}
