package com.galvovex.product.home.view;

/**
 * View for raw string results from requests.
 */
public interface StringResultView {

    /**
     * 显示单个返回值
     * @param result
     */
    void showResult(String result);

    /**
     * 显示两个返回值
     * 网络请求返回数据时，第一个值表示接口成功或失败
     * 第二个值表示要显示的内容
     * @param first
     * @param second
     */
    void showResultPair(String first, String second);
}
