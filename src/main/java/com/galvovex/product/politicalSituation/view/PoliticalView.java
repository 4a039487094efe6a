/*
 * Receives every result PoliticalPresenter produces. showError4 reports news and leader-list
 * failures, while showCategoryError reports only category failures. Leader and category lists may
 * arrive null when the response lacks them.
 */
package com.galvovex.product.politicalSituation.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.politicalSituation.bean.PSGroupBean;
import com.galvovex.product.politicalSituation.bean.PSLeaderInfoBean;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface PoliticalView extends BaseView {
    void showColumn(Column column);

    void showLeaders(List<PSLeaderInfoBean> leaders);

    void showMoreLeaders(List<PSLeaderInfoBean> leaders);

    void showError4(String msg);

    void showCategoryError(String msg);

    void showCategories(List<PSGroupBean> cats);

    void showNewsList(ArrayList<HashMap<String, String>> loadNewsListData);
}
