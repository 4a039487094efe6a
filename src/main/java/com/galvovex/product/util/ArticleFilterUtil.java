/*
 * Removes blacklisted articles from the lists the app shows: feed item maps, read records,
 * collections, activities, live notices, per-column article maps and module columns. Each public
 * method follows the same order. It resolves the user id, using "0" when no account exists. It
 * takes the blacklist id list cached on the ReaderApplication singleton, or reads it from
 * ArticleBlacklistStore on a cache miss and stores it back there, so later calls share it. It then
 * drops every item whose numeric file id is in that list. Inputs shaped as module entries carry
 * nested article JSON; that JSON is filtered and re-serialized rather than the entry being
 * removed.
 */
package com.galvovex.product.util;

import android.content.Context;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.bean.sugar.ReadRecord;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.bean.LiveNotivceModel;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.MyActivityBeanResponse;
import com.galvovex.product.memberCenter.beans.MyCollection;
import com.galvovex.product.provider.ArticleBlacklistStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 加载文章列表后，过滤掉黑名单中的文章
 */

public class ArticleFilterUtil {

    /**
     * Returns a filtered copy of a feed list. Plain items are dropped when their "fileId" is
     * blacklisted. Items with a non-blank "module" value hold an InsertModuleBean JSON whose
     * nested articles are filtered instead, and the item is kept even if all its articles go.
     */
    public static ArrayList<HashMap<String, String>> filterArticleMaps(Context context, ArrayList<HashMap<String, String>> listMaps) {

        ArrayList<HashMap<String, String>> result = new ArrayList<>();
        // Empty or null input comes back as the same reference, so callers get the original list
        // here and a new list everywhere below.
        if(listMaps==null||listMaps.size()==0)
            return listMaps;
        result.clear();
        result.addAll(listMaps);
        String userId = "0";
        ReaderApplication readerApplication = ReaderApplication.getInstance();
        Account account = readerApplication.getAccount();
        if (account != null) {
            userId = account.getMember().getUserid();
        }
        //读缓存，取到的是和userid关联的黑名单，单机状态时userid==0；
        List<Integer> idList = readerApplication.getIdList();
        // An empty cached list counts as a miss, so while the user has no blacklisted ids, every
        // call reads the store again.
        if (idList == null || idList.size() == 0) {
            //取到读取数据库放入实例变量，避免二次读取消耗
            ArticleBlacklistStore mBlacklistStore = new ArticleBlacklistStore(context);
            idList = mBlacklistStore.getBlacklistedNewsIds(userId);
            readerApplication.setIdList(idList);
        }
        // Still nothing blacklisted after the store read, so the unfiltered input is returned as
        // is.
        if (idList == null || idList.size() == 0)
            return listMaps;
        // The loop indexes the untouched input list, while removals go to result. Later indexes in
        // result can therefore differ from i once an earlier item has been removed.
        for (int i = 0; i < listMaps.size(); i++) {
            HashMap<String, String> maps = listMaps.get(i);
            if (!StringUtils.isBlank(maps.get("module"))) {
                InsertModuleBean moduleBean = JsonUtils.fromJson(maps.get("module"), InsertModuleBean.class);
                if (moduleBean != null && moduleBean.articles != null && !StringUtils.isBlank(moduleBean.articles.toString())) {
                    try {
                        // A JSONException from parsing the nested articles is only logged, and the
                        // module item stays unchanged in result.
                        ArrayList<HashMap<String, String>> articles = ContentCache.parseJsonMaps(moduleBean.articles.toString());
                        if (articles == null || articles.size() <= 0) {
                            continue;
                        }
                        // The scan runs over this copy while removing from articles, which avoids
                        // a ConcurrentModificationException on the list being iterated.
                        ArrayList<HashMap<String, String>> articlesFilter = new ArrayList<>();
                        articlesFilter.addAll(articles);
                        boolean blacklistable = false;
                        for (HashMap<String, String> itemMap : articlesFilter) {
                            int fileId = MapUtils.getInt(itemMap, "fileId");
                            // The int is autoboxed to Integer, so contains matches by
                            // Integer.equals against the cached ids.
                            if (idList.contains(fileId)) {
                                articles.remove(itemMap);
                                blacklistable = true;
                            }

                        }
                        if (blacklistable) {//如果模块内子文章改变，则整个模块改变
                            moduleBean.articles = new Gson().toJson(articles);
                            // maps is the same HashMap object held by the caller's list, so the
                            // rewritten "module" JSON is visible through the input list too.
                            maps.put("module", new Gson().toJson(moduleBean));
                            result.set(i, maps);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                // Module items never reach the fileId check below, so a module item is only ever
                // rewritten, never removed.
                continue;
            }

            int fileId = MapUtils.getInt(maps, "fileId");
            if (idList.contains(fileId)) {
                // remove(Object) drops the first map in result that equals this one by content,
                // not necessarily the one at index i.
                result.remove(maps);
            }
        }
        return result;
    }


    /**
     * 过滤阅读记录中的黑名单
     */
    public static List<ReadRecord> filterReadRecords(Context context, List<ReadRecord> readRecords) {
        // Returns a new list without records whose stored JSON has a blacklisted "fileId". Null or
        // empty input, or an empty blacklist, returns the input itself.
        List<ReadRecord> result = new ArrayList<>();
        if(readRecords==null||readRecords.size()==0)
            return readRecords;
        result.clear();
        result.addAll(readRecords);
        String userId = "0";
        ReaderApplication readerApplication = ReaderApplication.getInstance();
        Account account = readerApplication.getAccount();
        if (account != null) {
            userId = account.getMember().getUserid();
        }
        //读缓存，取到的是和userid关联的黑名单，单机状态时userid==0；
        List<Integer> idList = readerApplication.getIdList();
        if (idList == null || idList.size() == 0) {
            //取到读取数据库放入实例变量，避免二次读取消耗
            ArticleBlacklistStore mBlacklistStore = new ArticleBlacklistStore(context);
            idList = mBlacklistStore.getBlacklistedNewsIds(userId);
            readerApplication.setIdList(idList);
        }
        if (idList == null || idList.size() == 0)
            return readRecords;
        for (int i = 0; i < readRecords.size(); i++) {
            ReadRecord record = readRecords.get(i);
            // Each record keeps its article as a JSON string, so the file id is only reachable
            // after converting it to a map.
            HashMap<String, String> map = MapUtils.jsonToMap(record.json);
            int fileId = MapUtils.getInt(map, "fileId");
            if (idList.contains(fileId)) {
                result.remove(record);
            }
        }
        return result;

    }

    //收藏中的黑名单过滤
    public static List<MyCollection> filterCollections(Context context, List<MyCollection> myCollections) {
        // Same filtering as the other list methods, but the id comes straight from the
        // collection's article id rather than from a map.
        List<MyCollection> result = new ArrayList<>();
        if(myCollections==null||myCollections.size()==0)
            return myCollections;
        result.clear();
        result.addAll(myCollections);
        String userId = "0";
        ReaderApplication readerApplication = ReaderApplication.getInstance();
        Account account = readerApplication.getAccount();
        if (account != null) {
            userId = account.getMember().getUserid();
        }
        //读缓存，取到的是和userid关联的黑名单，单机状态时userid==0；
        List<Integer> idList = readerApplication.getIdList();
        if (idList == null || idList.size() == 0) {
            //取到读取数据库放入实例变量，避免二次读取消耗
            ArticleBlacklistStore mBlacklistStore = new ArticleBlacklistStore(context);
            idList = mBlacklistStore.getBlacklistedNewsIds(userId);
            readerApplication.setIdList(idList);
        }
        if (idList == null || idList.size() == 0)
            return myCollections;
        for (int i = 0; i < myCollections.size(); i++) {
            MyCollection collection = myCollections.get(i);
            // The article id is an int and is boxed for the Integer lookup in idList.
            int fileId = collection.getArticleID();
            if (idList.contains(fileId)) {
                result.remove(collection);
            }
        }
        return result;
    }

    //活动中的黑名单过滤
    public static List<MyActivityBeanResponse.MyActivityBean> filterActivities(Context context, List<MyActivityBeanResponse.MyActivityBean> myActivityBeans) {
        // Drops activities whose string file id is blacklisted and keeps those with an empty id.
        List<MyActivityBeanResponse.MyActivityBean> result = new ArrayList<>();
        if(myActivityBeans==null||myActivityBeans.size()==0)
            return myActivityBeans;
        result.clear();
        result.addAll(myActivityBeans);
        String userId = "0";
        ReaderApplication readerApplication = ReaderApplication.getInstance();
        Account account = readerApplication.getAccount();
        if (account != null) {
            userId = account.getMember().getUserid();
        }
        //读缓存，取到的是和userid关联的黑名单，单机状态时userid==0；
        List<Integer> idList = readerApplication.getIdList();
        if (idList == null || idList.size() == 0) {
            //取到读取数据库放入实例变量，避免二次读取消耗
            ArticleBlacklistStore mBlacklistStore = new ArticleBlacklistStore(context);
            idList = mBlacklistStore.getBlacklistedNewsIds(userId);
            readerApplication.setIdList(idList);
        }
        if (idList == null || idList.size() == 0)
            return myActivityBeans;
        for (int i = 0; i < myActivityBeans.size(); i++) {
            MyActivityBeanResponse.MyActivityBean myActivityBean = myActivityBeans.get(i);
            String fileId = myActivityBean.getFileId();
            // The string id has to be turned into an Integer, or contains would never match the
            // Integer entries. The isEmpty check runs first, so an empty id is kept without being
            // parsed.
            if (!StringUtils2.isEmpty(fileId) && idList.contains(Integer.valueOf(fileId))) {
                result.remove(myActivityBean);
            }
        }
        return result;
    }


    //关于直播黑名单过滤
    public static List<LiveNotivceModel> filterLiveNotices(Context context, List<LiveNotivceModel> liveNotivceModels) {
        // Drops live notices whose int file id is blacklisted and returns a new list; the
        // early-return cases hand back the input.
        List<LiveNotivceModel> result = new ArrayList<>();
        if(liveNotivceModels==null||liveNotivceModels.size()==0)
            return liveNotivceModels;
        result.clear();
        result.addAll(liveNotivceModels);
        String userId = "0";
        ReaderApplication readerApplication = ReaderApplication.getInstance();
        Account account = readerApplication.getAccount();
        if (account != null) {
            userId = account.getMember().getUserid();
        }
        //读缓存，取到的是和userid关联的黑名单，单机状态时userid==0；
        List<Integer> idList = readerApplication.getIdList();
        if (idList == null || idList.size() == 0) {
            //取到读取数据库放入实例变量，避免二次读取消耗
            ArticleBlacklistStore mBlacklistStore = new ArticleBlacklistStore(context);
            idList = mBlacklistStore.getBlacklistedNewsIds(userId);
            readerApplication.setIdList(idList);
        }
        if (idList == null || idList.size() == 0)
            return liveNotivceModels;
        for (int i = 0; i < liveNotivceModels.size(); i++) {
            LiveNotivceModel liveNotivceModel = liveNotivceModels.get(i);
            int fileId = liveNotivceModel.getFileId();
            if (idList.contains(fileId)) {
                result.remove(liveNotivceModel);
            }
        }
        return result;
    }


    /**
     * 过滤栏目首页列表中的黑名单文章，结果写回传入的 listMaps
     */

    public static HashMap<Integer, ArrayList<HashMap<String, String>>> filterColumnArticleMap(Context context, ArrayList<Column> columns,
                                                                                              HashMap<Integer, ArrayList<HashMap<String, String>>> listMaps) {

        // Filters the article list of each given column inside listMaps and puts the filtered list
        // back under the same column id, so the passed map itself is changed and returned.
        if (columns == null || columns.size() == 0 || listMaps == null || listMaps.size() == 0)
            return listMaps;

        String userId = "0";
        ReaderApplication readerApplication = ReaderApplication.getInstance();
        Account account = readerApplication.getAccount();
        if (account != null) {
            userId = account.getMember().getUserid();
        }
        //读缓存，取到的是和userid关联的黑名单，单机状态时userid==0；
        List<Integer> idList = readerApplication.getIdList();
        if (idList == null || idList.size() == 0) {
            //取到读取数据库放入实例变量，避免二次读取消耗
            ArticleBlacklistStore mBlacklistStore = new ArticleBlacklistStore(context);
            idList = mBlacklistStore.getBlacklistedNewsIds(userId);
            readerApplication.setIdList(idList);
        }
        if (idList == null || idList.size() == 0)
            return listMaps;


        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            if (column == null)
                continue;
            // Columns without an entry in listMaps, or with an empty list, are skipped and keep
            // their current value.
            ArrayList<HashMap<String, String>> childArticles = listMaps.get(column.getColumnId());
            ArrayList<HashMap<String, String>> articleResult = new ArrayList<>();
            if (childArticles == null || childArticles.size() == 0) {
                continue;
            }
            articleResult.clear();
            // articleResult starts as a copy of the column's list, so items removed from it do not
            // disturb the j index over childArticles.
            articleResult.addAll(childArticles);
            for (int j = 0; j < childArticles.size(); j++) {
                HashMap<String, String> maps = childArticles.get(j);
                if (!StringUtils.isBlank(maps.get("module"))) {
                    InsertModuleBean moduleBean = JsonUtils.fromJson(maps.get("module"), InsertModuleBean.class);
                    if (moduleBean != null && moduleBean.articles != null && !StringUtils.isBlank(moduleBean.articles.toString())) {
                        try {
                            ArrayList<HashMap<String, String>> moduleArticles = ContentCache.parseJsonMaps(moduleBean.articles.toString());
                            if (moduleArticles == null || moduleArticles.size() <= 0) {
                                // Here continue moves on to the next article j of the same column,
                                // not to the next column.
                                continue;
                            }
                            ArrayList<HashMap<String, String>> articlesFilter = new ArrayList<>();
                            articlesFilter.addAll(moduleArticles);
                            boolean blacklistable = false;
                            for (HashMap<String, String> itemMap : articlesFilter) {
                                int fileId = MapUtils.getInt(itemMap, "fileId");
                                if (idList.contains(fileId)) {
                                    moduleArticles.remove(itemMap);
                                    blacklistable = true;
                                }

                            }
                            if (blacklistable) {//如果模块内子文章改变，则整个模块改变
                                moduleBean.articles = new Gson().toJson(moduleArticles);
                                maps.put("module", new Gson().toJson(moduleBean));
                                articleResult.set(j, maps);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                    continue;
                }

                int fileId = MapUtils.getInt(maps, "fileId");
                if (idList.contains(fileId)) {
                    articleResult.remove(maps);
                }

            }
            // A new list replaces the old one under this column id even when nothing was removed.
            listMaps.put(column.getColumnId(), articleResult);

        }


        // The same map object that was passed in, now holding the filtered lists.
        return listMaps;

    }


    /**
     * 过滤栏目首页模块中的黑名单文章，模块改变时更新栏目名中的模块数据
     */

    public static ArrayList<Column> filterColumnModules(Context context, ArrayList<Column> columns) {

        // Some columns carry an inline module in their name, as "module:" followed by
        // InsertModuleBean JSON. For those, blacklisted nested articles are removed and the name
        // is rewritten in place on the same Column object.
        if (columns == null || columns.size() == 0)
            return columns;

        String userId = "0";
        ReaderApplication readerApplication = ReaderApplication.getInstance();
        Account account = readerApplication.getAccount();
        if (account != null) {
            userId = account.getMember().getUserid();
        }
        //读缓存，取到的是和userid关联的黑名单，单机状态时userid==0；
        List<Integer> idList = readerApplication.getIdList();
        if (idList == null || idList.size() == 0) {
            //取到读取数据库放入实例变量，避免二次读取消耗
            ArticleBlacklistStore mBlacklistStore = new ArticleBlacklistStore(context);
            idList = mBlacklistStore.getBlacklistedNewsIds(userId);
            readerApplication.setIdList(idList);
        }
        if (idList == null || idList.size() == 0)
            return columns;

        // The offset skips the seven characters of "module:". For example, "module:{...}" gives
        // substring(7) == "{...}".
        int moduleBIndex = 7;
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            if (column == null)
                continue;
            String columnName = column.getColumnName();
            if (StringUtils2.isEmpty(columnName))
                continue;
            // The check only tests for "module", while the offset assumes the colon follows. The
            // rewrite below always writes the full "module:" prefix back.
            if (columnName.startsWith("module")) {
                String modulesJson = columnName.substring(moduleBIndex, columnName.length());
                if (!StringUtils2.isEmpty(modulesJson)) {
                    InsertModuleBean moduleBean = JsonUtils.fromJson(modulesJson, InsertModuleBean.class);
                    if (moduleBean != null && moduleBean.articles != null && !StringUtils.isBlank(moduleBean.articles.toString())) {
                        try {
                            ArrayList<HashMap<String, String>> articles = ContentCache.parseJsonMaps(moduleBean.articles.toString());
                            if (articles == null || articles.size() <= 0) {
                                continue;
                            }
                            ArrayList<HashMap<String, String>> articlesFilter = new ArrayList<>();
                            articlesFilter.addAll(articles);
                            boolean blacklistable = false;
                            for (HashMap<String, String> itemMap : articlesFilter) {
                                int fileId = MapUtils.getInt(itemMap, "fileId");
                                if (idList.contains(fileId)) {
                                    articles.remove(itemMap);
                                    blacklistable = true;
                                }

                            }
                            if (blacklistable) {//如果模块内子文章改变，则整个模块改变
                                moduleBean.articles = new Gson().toJson(articles);
                                // The JSON goes back into the name with the same prefix, so a
                                // later call parses it the same way.
                                column.setColumnName("module:" + JsonUtils.toJson(moduleBean));
                                columns.set(i, column);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }

        // The caller's list, with any module column names already rewritten.
        return columns;

    }

}
