/*
 * Loads the data of a political-affairs screen and pushes it to a PoliticalView: the news list for
 * the column, the column itself, leader categories and pages of leaders. Each load builds a URL
 * from the application's addresses and hands a callback to a loader. That callback parses the
 * response and calls the view, and each view call is skipped when view is null. Category and
 * leader responses are both read as PSBean, each using only the list it needs.
 */
package com.galvovex.product.politicalSituation.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.ArticleApi;
import com.galvovex.product.home.api.ColumnLoader;
import com.galvovex.product.home.api.NewsListLoader;
import com.galvovex.product.politicalSituation.api.PoliticalSituationApi;
import com.galvovex.product.politicalSituation.bean.PSBean;
import com.galvovex.product.politicalSituation.bean.PSGroupBean;
import com.galvovex.product.politicalSituation.bean.PSLeaderInfoBean;
import com.galvovex.product.politicalSituation.view.PoliticalView;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PoliticalPresenter implements BasePresenter {
    private PoliticalView view;
    private Context context;
    private ReaderApplication application;
    /**
     * Supplies the id and the column object for every news-list URL. loadColumn does not change
     * it.
     */
    private Column column;
    /**
     * Set from downPos on each loadNewsList call and passed to the URL builder.
     */
    private int offset = 0;
    /**
     * Recomputed from page just before each news request and handed to loadNewsListCached.
     */
    boolean refresh = true;
    /**
     * Read by loadNewsList both to choose refresh and as the page argument of the URL.
     */
    private int page = 0;

    public PoliticalPresenter(Context context, ReaderApplication application, Column column, PoliticalView view) {
        this.context = context;
        this.application = application;
        this.column = column;
        this.view = view;
    }

    /**
     * Opening the screen requests the first news page with direction 0, offset 0 and firstEnter
     * true.
     */
    @Override
    public void start() {
        //获取咨询列表
        loadNewsList(0, 0, true);
    }

    //获取咨询数据
    public void loadNewsList(int direction, int downPos, boolean firstEnter) {
        // Example: loadNewsList(0, 20, false) with page 0 sets offset to 20 and refresh to true
        // before the URL is built.
        this.offset = downPos;
        if (page == 0) {
            refresh = true;
        } else {
            refresh = false;
        }

        EpaperCallback callback = new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(String jsonObject) {
                if (view != null) {
                    view.hideLoading();
                }

                // Repackages the response as a map for ContentCache.parseArticleList, with version
                // "0", hasMore true and the raw list text under articles. Any failure leaves the
                // map empty.
                HashMap<String, Object> obj = new HashMap<String, Object>();
                try {
                    if (!StringUtils2.isEmpty(jsonObject)) {
                        // This is a text search, so "list" anywhere in the body passes. A body
                        // without a list key then makes getString throw JSONException, which the
                        // catch below absorbs.
                        if (jsonObject.contains("list")) {
                            String list = new JSONObject(jsonObject).getString("list");
                            // An empty list value also leaves the map empty.
                            if (!StringUtils2.isEmpty(list)) {
                                obj.put("version", "0");
                                obj.put("hasMore", true);
                                obj.put("articles", list);
                            }

                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only printed. The empty map still goes on to
                    // parseArticleList and then to the view.
                    e.printStackTrace();
                }

                //解析文章数据，并显示到listview
                ArrayList<HashMap<String, String>> loadNewsListData = ContentCache.parseArticleList(obj);

                loadNewsListData.size();

                // The view receives whatever parseArticleList returns, even when the map was
                // empty.
                if (view != null) {
                    view.showNewsList(loadNewsListData);
                }
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    // "" + msg turns a null message into the text "null" instead of passing null
                    // to the view.
                    view.showError4("" + msg);
                }
            }
        };

        // The news URL is built on politicalAddress, not globalAddressCopy. It includes the column
        // id, the current offset and page, the account and the column itself.
        String urlParams = ArticleApi.buildArticlesUrlDetailed(application.politicalAddress, column.getColumnId()
                , 0, offset, page, application.getAccount(), column);

        LogUtil.log("-loadNewsListData-urlParams:" + urlParams);
        NewsListLoader.getInstance().loadNewsListCached(refresh, urlParams, callback, firstEnter);
    }

    /*访问接口获取栏目详情*/
    public void loadColumn(int columnID) {
        // siteId here is the static field on ReaderApplication, while the other requests use the
        // same static field through the instance.
        String url = application.globalAddressCopy + "getColumn?siteId=" + ReaderApplication.siteId + "&columnId=" + columnID;
        ColumnLoader.getInstance().loadColumns(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String jsonData) {
                try {
                    // An empty body calls no view method at all, while a parse exception or a
                    // network error both report showColumn(null).
                    if (!StringUtils2.isEmpty(jsonData)) {

                        //column就是返回的Column
                        Column column = JsonUtils.fromJson(jsonData, Column.class);

                        // The parsed column is a local that shadows the field, so the column used
                        // for news URLs stays unchanged.
                        if (view != null) {
                            view.showColumn(column);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (view != null) {
                        view.showColumn(null);
                    }
                }
            }

            @Override
            public void onError(String ex) {
                if (view != null) {
                    view.showColumn(null);
                }
            }
        });
    }

    /*访问接口获取领导分组数据*/
    public void loadCategories() {
        // Example: siteId 1 gives globalAddressCopy followed by "getCats?siteId=1&code=LEADER".
        String url = application.globalAddressCopy + "getCats?siteId=" + application.siteId + "&code=LEADER";

        PoliticalSituationApi.getInstance().loadDetail(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(String jsonData) {
                // Loading is hidden before parsing, so every outcome of onSuccess ends with it
                // hidden.
                if (view != null) {
                    view.hideLoading();
                }

                //解析人物分组数据
                if (!StringUtils2.isEmpty(jsonData)) {
                    PSBean psBean = null;
                    try {
                        // Malformed JSON is caught and printed, leaving psBean null so the error
                        // branch below runs.
                        psBean = new Gson().fromJson(jsonData, PSBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (psBean != null) {
                        // Gson leaves cats null when the response has no cats field, and it is
                        // passed on as null.
                        List<PSGroupBean> cats = psBean.getCats();

                        //将cats传递给view
                        if (view != null) {
                            view.showCategories(cats);
                        }
                    } else {
                        if (view != null) {
                            // Empty and unparsable bodies share one fixed message, while network
                            // errors pass the loader's own text.
                            view.showCategoryError("获取分类失败");
                        }
                    }
                } else {
                    if (view != null) {
                        view.showCategoryError("获取分类失败");
                    }
                }
            }

            @Override
            public void onError(String ex) {
                if (view != null) {
                    view.hideLoading();
                    view.showCategoryError("" + ex);
                }
            }
        });
    }

    /*加载领导数据*/
    public void loadLeaders(int classId, int catID) {

        //网络请求
        String url = application.globalAddressCopy + "leaderList?siteID=" + application.siteId + "&groupID=" + classId + "&page=" + catID;

        // Example: loadLeaders(3, 2) requests leaderList?siteID=<site>&groupID=3&page=2 on
        // globalAddressCopy, so catID is sent as the page parameter. The response goes through
        // loadDetailInfo rather than the loadDetail used for categories.
        PoliticalSituationApi.getInstance().loadDetailInfo(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(String jsonData) {
                if (view != null) {
                    view.hideLoading();
                }

                //解析领导数据
                if (!StringUtils2.isEmpty(jsonData)) {
                    PSBean psBean = null;
                    try {
                        psBean = new Gson().fromJson(jsonData, PSBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (psBean != null) {
                        // Reads the leaders list of the same PSBean shape used for categories. It
                        // is null when the response has no leaders field.
                        List<PSLeaderInfoBean> leaders = psBean.getLeaders();

                        if (view != null) {
                            view.showLeaders(leaders);
                        }
                    } else {
                        if (view != null) {
                            // A fixed message covers empty or unparsable bodies, while onError
                            // forwards the loader's text.
                            view.showError4("获取政情列表失败");
                        }
                    }
                } else {
                    if (view != null) {
                        view.showError4("获取政情列表失败");
                    }
                }
            }

            @Override
            public void onError(String ex) {
                if (view != null) {
                    view.hideLoading();
                    view.showError4("" + ex);
                }
            }
        });
    }

    /*加载更多领导数据*/
    public void loadMoreLeaders(int classId, int catID) {
        //网络请求
        String url = application.globalAddressCopy + "leaderList?siteID=" + application.siteId + "&groupID=" + classId + "&page=" + catID;

        // Same URL, request and parsing as loadLeaders. Only the final view call differs,
        // showMoreLeaders instead of showLeaders, so the view can tell a further page from the
        // first.
        PoliticalSituationApi.getInstance().loadDetailInfo(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(String jsonData) {
                if (view != null) {
                    view.hideLoading();
                }

                //解析领导数据
                if (!StringUtils2.isEmpty(jsonData)) {
                    PSBean psBean = null;
                    try {
                        psBean = new Gson().fromJson(jsonData, PSBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (psBean != null) {
                        List<PSLeaderInfoBean> leaders = psBean.getLeaders();

                        if (view != null) {
                            view.showMoreLeaders(leaders);
                        }
                    } else {
                        if (view != null) {
                            view.showError4("获取政情列表失败");
                        }
                    }
                } else {
                    if (view != null) {
                        view.showError4("获取政情列表失败");
                    }
                }
            }

            @Override
            public void onError(String ex) {
                if (view != null) {
                    view.hideLoading();
                    view.showError4("" + ex);
                }
            }
        });
    }
}
