/*
 * Loads one page of interaction items from the Q&A list endpoint for a style fixed at
 * construction, and passes them to a ListStateView. loadNewsList builds the URL with a page size
 * of 20, the cursor and an extra value chosen by the style, and hands it to NewsListLoader. The
 * callback parses the JSON array with Gson, marks whether more may follow, and stores the last
 * item's file id as the cursor. It then appends or replaces the items depending on loadMore.
 * Unlike ColumnNewsPresenter, a blank or unparsable response reaches the view as a list update,
 * not as an error.
 */
package com.galvovex.product.home.presenter;

import android.content.Context;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.ArticleApi;
import com.galvovex.product.home.api.NewsListLoader;
import com.galvovex.product.home.bean.InteractionBean;
import com.galvovex.product.home.view.ListStateView;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StyleNewsPresenter implements BasePresenter {

    private static final String logTag = "g";

    private Context context;
    private ListStateView view;
    /**
     * Decides which application value is sent as the extra query value.
     */
    private int columnStyle;

    private boolean isFirstPage;
    private boolean loadMore;

    /**
     * Paging cursor: it starts as the caller's argument and is replaced by the last received
     * item's file id.
     */
    public int lastFileId;
    private ReaderApplication app;
    private int pageOffset;


    public StyleNewsPresenter(Context context, ListStateView view, int columnStyle, ReaderApplication app) {
        this.context = context;
        this.view = view;
        this.columnStyle = columnStyle;
        this.app = app;
    }

    @Override
    public void start() {
        view.showLoading();
        loadNewsList(0, 0, 0, 0);
    }


    /**
     * A historyPointer of zero marks a first-page request for the loader. The loadMore flag is
     * read when the response arrives, not when this is called.
     */
    public void loadNewsList(int lumnStyle, int lastFileId, int historyPointer, int columnID) {
        LogUtil.debug(logTag + "loadNewsListData--time");
        this.lastFileId = lastFileId;
        this.pageOffset = historyPointer;
        isFirstPage = pageOffset == 0;

        EpaperCallback<String> callback = new EpaperCallback<String>() {
            @Override
            public void onStart() {
                view.setLoadingState(!loadMore, loadMore);
            }

            @Override
            public void onSuccess(String response) {
                List<InteractionBean> interactions = null;
                try {
                    if (!StringUtils.isBlank(response)) {
                        Type type = new TypeToken<ArrayList<InteractionBean>>() {
                        }.getType();
                        interactions = new Gson().fromJson(response, type);

                        // Exactly 20 items, matching the page size in the URL, means more may
                        // follow. For example, 20 gives true and 5 gives false.
                        if (interactions != null && interactions.size() == 20) {
                            view.setRefreshing(true);
                        } else {
                            view.setRefreshing(false);
                        }
                    }

                } catch (Exception e) {
                    // an unparsable response is handled as having no data
                }

                int count = 0;
                if (interactions != null) {
                    count = interactions.size();
                }

                // The last item's file id becomes the next cursor. With no items, the old cursor
                // is kept and shown again.
                if (count > 0) {
                    InteractionBean lastArticle = interactions.get(count - 1);
                    StyleNewsPresenter.this.lastFileId = lastArticle.getFileId();
                    view.showPage(StyleNewsPresenter.this.lastFileId);
                } else {
                    view.showPage(StyleNewsPresenter.this.lastFileId);
                }

                if (isFirstPage) {
                    pageOffset = 20;
                }

                LogUtil.debug(logTag + "-loadNewsListData-thisLastdocID:" + StyleNewsPresenter.this.lastFileId);
                LogUtil.debug(logTag + "-loadNewsListData-isLoadMore:" + loadMore);

                // Here interactions may still be null, for a blank or unparsable response, and it
                // is passed to the view as it is.
                if (loadMore) {
                    view.appendItems(interactions);
                } else {
                    view.showItems(interactions);
                    view.hideLoading();
                }

            }

            @Override
            public void onError(String error) {
                // A request failure hides the loading indicator and shows an error.
                view.hideLoading();
                view.showError("");
            }
        };

        String extraParam = null;
        // Style 5001 and style 5002 each send a different application value; any other style sends
        // null.
        if (5001 == columnStyle) {
            extraParam = app.extraLabel;

        } else if (5002 == columnStyle) {
            extraParam = app.adKey;
        }

        String url = ArticleApi.buildQaListUrl(app.globalAddressCopy, app.siteId, columnID,
                20, extraParam, lastFileId);


        LogUtil.debug(logTag + "-loadNewsListData-urlParams:" + url);

        NewsListLoader.getInstance().loadNewsList(isFirstPage, url, callback);
    }


}
