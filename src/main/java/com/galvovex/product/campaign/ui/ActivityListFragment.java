/*
 * Fills BaseListFragment's list through a ListPresenter whose loadPage asks ActivityRepository for
 * one page of campaigns and returns the parsed rows with their page number. Paging, the empty view
 * and adapter refreshes are handled by the inherited classes. This class supplies only the
 * adapter, the request and the empty-state icon and text.
 */
package com.galvovex.product.campaign.ui;

import android.widget.BaseAdapter;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.campaign.adapter.ActivityAdapter;
import com.galvovex.product.campaign.bean.ActivityBean;
import com.galvovex.product.campaign.data.ActivityRepository;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.presenter.ListPresenter;
import com.galvovex.product.memberCenter.ui.fragments.BaseListFragment;
import com.galvovex.product.question.api.QuestionApi;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The campaign (活动) column (style 221): the site's campaigns (activityList), a page at a time, as
 * ActivityAdapter's cards; a card opens NewsActivityDetailActivity.
 */
public class ActivityListFragment extends BaseListFragment {

    @Override
    protected BaseAdapter createAdapter() {
        return new ActivityAdapter(getActivity(), dataList, column);
    }

    @Override
    protected ListPresenter createPresenter() {
        return new ListPresenter(this) {
            @Override
            protected void loadPage(final int page) {
                // The requested page is captured as final, so the callbacks can report which page
                // a reply belongs to; the page size comes from QuestionApi.PAGE_SIZE.
                ActivityRepository.getInstance().fetchActivityList(ReaderApplication.siteId, page, QuestionApi.PAGE_SIZE,
                        new EpaperCallback<String>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String body) {
                                // The anonymous TypeToken subclass keeps the generic type
                                // ArrayList<ActivityBean> at runtime, which ArrayList.class alone
                                // could not carry.
                                ArrayList<ActivityBean> rows = QuestionApi.parseList(body,
                                        new TypeToken<ArrayList<ActivityBean>>() {
                                        }.getType());
                                onPageLoaded(page, rows);
                            }

                            @Override
                            public void onError(String error) {
                                // Failures go back to the presenter with the same page number, so
                                // retry and error display are decided there.
                                onPageFailed(page, error);
                            }
                        }, null);
            }
        };
    }

    @Override
    protected int getEmptyIconRes() {
        return R.drawable.empty_collect;
    }

    @Override
    public String getEmptyText() {
        return "暂无活动";
    }
}
