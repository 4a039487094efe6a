/*
 * Connects the search screen to the repository. It runs keyword searches, turns their JSON into
 * lists of string maps for the view, and loads the module list with its top words, fetching each
 * module's details before showing them. The presenter is itself the EpaperCallback for searches,
 * while loadModules uses an anonymous callback and one ModuleCallback per module. Module details
 * arrive one by one: pendingCount counts the replies, and the filtered list is shown once that
 * count equals the module list size. Every view call is skipped after detachView clears the view.
 */
package com.galvovex.product.search.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.NewsListLoader;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.search.model.SearchRepository;
import com.galvovex.product.search.view.SearchView;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class SearchPresenter implements EpaperCallback<String>, BasePresenter {
    private final static String TAG = "a";
    private Context context;
    private SearchView view;
    private int type;
    private int columnId;
    private ReaderApplication app;
    /**
     * Only the latest search's Call is kept; a new search replaces it here without cancelling the
     * earlier one.
     */
    private Call request = null;
    /**
     * Counts the module-detail successes received in the current round. It is reset to 0 when a
     * round starts and when it completes.
     */
    private int pendingCount = 0;
    private List<InsertModuleBean.TopWords> topWords = new ArrayList<>();
    private List<InsertModuleBean> modules = new ArrayList<>();

    public SearchPresenter(Context context, ReaderApplication app, SearchView view, int columnId, int type) {
        this.context = context;
        this.view = view;
        this.type = type;
        this.columnId = columnId;
        this.app = app;
    }

    /**
     * A null or empty key shows a message on the view and sends no request.
     */
    public void search(String key, int page) {
        if (!TextUtils.isEmpty(key)) {
            request = SearchRepository.getInstance().searchArticles(key, page, columnId, type, this);
        } else {
            if (view != null) {
                view.showError("请输入关键字");
            }
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void onStart() {
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    public void onSuccess(String result) {
        if (view != null) {
            view.hideLoading();
        }
        result = StringUtils2.cleanJson(result);
        ArrayList<HashMap<String, String>> searchData = parseSearchResult(result);
        // A page of at least 20 items counts as possibly having more, matching the count=20 the
        // search URL requests. For example, 20 items give hasMore true and 19 give false.
        boolean hasMore = searchData != null && searchData.size() >= 20;
        if (view != null) {
            view.hideLoading();
            view.showSearchResults(searchData, hasMore);
        }
    }

    /**
     * Turns {"list":[{...},...]} into one HashMap per element, storing each value through
     * toString, so numbers and nested objects become text. For example, {"list":[{"id":5}]} gives
     * [{id="5"}]. Any parse error is swallowed, and the entries built before it are returned,
     * possibly none.
     */
    private ArrayList<HashMap<String, String>> parseSearchResult(String strMsg) {
        ArrayList<HashMap<String, String>> searchRes = new ArrayList<HashMap<String, String>>();
        try {
            if (!TextUtils.isEmpty(strMsg)) {
                LogUtil.log("AAA--strMsg-search:" + strMsg);
                JSONObject JsonObject = new JSONObject(strMsg);
                JSONArray list = (JSONArray) JsonObject.get("list");
                for (int i = 0; i < list.length(); i++) {
                    HashMap<String, String> temp = new HashMap<String, String>();
                    JSONObject object = (JSONObject) list.get(i);

                    Iterator keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        temp.put(key, object.get(key).toString());
                    }
                    searchRes.add(temp);
                }
            } else {
                searchRes.clear();
            }
        } catch (Exception e) {
        }
        return searchRes;
    }

    @Override
    public void onError(String error) {
        if (view != null) {
            view.hideLoading();
            view.showError("获取接口失败");
        }
    }

    /**
     * siteId comes from the application, and colType is fixed at 1. On success, the data is split
     * into modules and tops. With no modules the view is shown at once; otherwise each module's
     * details are loaded first.
     */
    public void loadModules() {
        SearchRepository.getInstance().loadModules(app.siteId, 1, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                String modelString = "";
                String topString = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string for a missing key instead of throwing, so
                    // only non-object text reaches the catch. After that, the code continues with
                    // empty strings.
                    modelString = jsonObject.optString("modules");
                    topString = jsonObject.optString("tops");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Type topwordsType = new TypeToken<ArrayList<InsertModuleBean.TopWords>>() {
                }.getType();
                // Gson returns null for an empty string, so topWords and modules may be null here.
                // The else branch below passes a null modules list on to the view.
                topWords = new Gson().fromJson(topString, topwordsType);
                Type listType = new TypeToken<ArrayList<InsertModuleBean>>() {
                }.getType();
                modules = new Gson().fromJson(modelString, listType);
                if (modules != null && modules.size() > 0) {
                    // Resetting before a new round keeps counts from an earlier round from ending
                    // this one early.
                    pendingCount = 0;
                    loadModuleDetails(modules);
                } else {
                    if (view != null) {
                        view.hideLoading();
                        view.showModules(modules, topWords);
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (view != null) {
                    view.hideLoading();
                    view.showError("获取数据失败");
                }
            }
        });
    }

    /**
     * Starts one detail request per module at once, and replies come back through ModuleCallback
     * in any order. The userID is 0 when there is no account or the account data's userid is
     * empty; otherwise it is the member's userid. For example, module 12 with no account gives
     * <dailyAddressCopy>moduleView?id=12&userID=0.
     */
    private void loadModuleDetails(List<InsertModuleBean> modules) {
        for (InsertModuleBean insert : modules) {
            StringBuffer finalUrl = new StringBuffer();
            finalUrl.append(app.dailyAddressCopy);
            finalUrl.append("moduleView");
            finalUrl.append("?id=");
            finalUrl.append(insert.module);
            Account account = ReaderApplication.getInstance().getAccount();
            if (account == null || StringUtils2.isEmpty(account.getData().getUserid())) {
                finalUrl.append("&userID=");
                finalUrl.append("0");
            } else {
                finalUrl.append("&userID=");
                finalUrl.append(account.getMember().getUserid());
            }
            String modelUrl = finalUrl.toString();
            ModuleCallback callback = new ModuleCallback(insert);
            NewsListLoader.getInstance().loadInsertModuleGson(modelUrl, insert, callback);
        }
    }

    // Types 0, 4 and 5 are always kept; other modules are dropped when they carry no articles.
    public ArrayList<InsertModuleBean> filterModules(ArrayList<InsertModuleBean> allModules) {
        if (allModules == null || allModules.size() == 0) {
            return allModules;
        }
        // The loop runs over allModules while removals hit this copy, so the iteration is never
        // disturbed. Null entries fall into the removal branch too. For example, [type 0 with no
        // articles, type 2 with empty articles, type 2 with one article] keeps the first and
        // third.
        ArrayList<InsertModuleBean> curModules = new ArrayList<>();
        curModules.addAll(allModules);
        for (InsertModuleBean mod : allModules) {
            if (mod == null || (mod.type != 0 && mod.type != 4 && mod.type != 5)) {
                if (mod != null && mod.articles != null) {
                    try {
                        if (mod != null && mod.articles != null) {
                            // The articles are rendered to text and re-parsed. If that throws, the
                            // module is kept.
                            ArrayList<HashMap<String, String>> temps = ContentCache.parseJsonMaps(mod.articles.toString());
                            if (temps == null || temps.size() == 0) {
                                if (curModules.contains(mod)) {
                                    curModules.remove(mod);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                    }
                } else {
                    if (curModules.contains(mod)) {
                        curModules.remove(mod);
                    }
                }
            }
        }
        return curModules;
    }

    /**
     * Once the view is cleared, callbacks that still arrive only update state; no view method is
     * called.
     */
    public void detachView() {
        if (view != null) view = null;
    }

    /**
     * One instance exists per module request, and module is the entry this reply belongs to.
     * Entries are matched in modules by their module field.
     */
    class ModuleCallback implements EpaperCallback<InsertModuleBean> {

        private InsertModuleBean module;

        public ModuleCallback(InsertModuleBean module) {
            this.module = module;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(InsertModuleBean result) {
            try {
                // Type 5 modules keep their original data and only count toward completion.
                if (module.type != 5) {
                    for (int index = 0; index < modules.size(); index++) {
                        InsertModuleBean temp = modules.get(index);
                        // The matched entry is removed and reinserted at the same index, with
                        // articles, columns and hasMore copied from the reply.
                        if (temp.module == module.module) {
                            modules.remove(temp);
                            temp.articles = result.articles;
                            temp.columns = result.columns;
                            temp.hasMore = result.hasMore;
                            modules.add(index, temp);
                            break;
                        }
                    }

                }

                // Once every module has answered, filter the list and show it.
                pendingCount++;
                // Completion needs one success per module. An error reply never increments
                // pendingCount, so with three modules and one failure the list is not shown this
                // round.
                if (modules.size() == pendingCount) {
                    if (view != null) {
                        view.hideLoading();
                    }
                    pendingCount = 0;
                    // modules came from Gson with an ArrayList type token, so this cast holds, and
                    // the filtered copy replaces the list.
                    modules = filterModules((ArrayList<InsertModuleBean>) modules);
                    if (view != null) {
                        view.showModules(modules, topWords);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Any single module failure hides loading and shows an error, while the other modules'
         * replies still count.
         */
        @Override
        public void onError(InsertModuleBean column) {
            if (view != null) {
                view.hideLoading();
                view.showError("获取数据失败");
            }
        }
    }
}
