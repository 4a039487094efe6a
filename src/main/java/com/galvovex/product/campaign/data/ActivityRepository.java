/*
 * Loads campaign lists and campaign detail pages over Retrofit, showing a cached copy first and
 * then replacing it with the network reply. One lazily created instance holds the CacheManager.
 * fetchActivityList keys its cache by the URL from buildActivityListUrl, and fetchNewsDetail keys
 * it by news id, column id and site id. Each path calls onStart first, hands cached text to
 * onSuccess at once when present (for lists, only on page 0), then caches a successful body and
 * passes it to onSuccess again.
 */
package com.galvovex.product.campaign.data;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.newsdetail.model.NewsDetailService2;
import com.galvovex.product.question.api.QuestionApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityRepository {

    private static ActivityRepository instance;
    public CacheManager cache;

    private ActivityRepository() {
        cache = CacheManager.get(ReaderApplication.instance);
    }

    public static ActivityRepository getInstance() {
        // Double-checked under the class lock, so concurrent first callers build only one
        // instance.
        if (instance == null) {
            synchronized (ActivityRepository.class) {
                if (instance == null) {
                    instance = new ActivityRepository();
                }
            }
        }
        return instance;
    }

    /**
     * onStart can fire twice, before and after the cached delivery. Cached text that is empty or
     * the string "null" is ignored, and later pages always wait for the network.
     */
    public void fetchActivityList(final int siteId, final int page, final int pageSize, final EpaperCallback actionDetailCallback, String SubSiteId) {
        final String url = buildActivityListUrl(siteId, page, pageSize);
        if(actionDetailCallback!=null)
            actionDetailCallback.onStart();//显示载入中
        //读取缓存-读到就显示-等返回再替代
        String cacheData= cache.getAsString(url);
        if(cacheData!=null && !"null".equalsIgnoreCase(cacheData) && cacheData.length()>0) {
            if (page==0 && actionDetailCallback!=null)
                actionDetailCallback.onSuccess(cacheData);
        }
        //读取缓存结束

        if(actionDetailCallback!=null)
            actionDetailCallback.onStart();//显示载入中
        Call activityDetail = QuestionApi.getInstance().get(url);
          activityDetail.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if(response!=null&&response.isSuccess()){
                    if(response.body()!=null&&response.body().toString()!=null){
                        // Stored under the request URL with no lifetime argument, so the next
                        // page-0 call can show it at once.
                        cache.put(url,response.body().toString());
                        if(actionDetailCallback!=null)
                            actionDetailCallback.onSuccess(response.body().toString());//请求成功
                    }
                }
                else {
                    if(actionDetailCallback!=null){
                        // Errors are reported with a null message, so callers cannot tell an HTTP
                        // failure from other errors.
                        actionDetailCallback.onError(null);
                    }
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if(actionDetailCallback!=null){
                    actionDetailCallback.onError(null);
                }
            }
        });
    }


    public String getBaseUrl(){
        return ReaderApplication.getInstance().getResources().getString(R.string.app_global_address);
    }

    /**
     * Only page and nodeId enter the query. For example, page 2 and nodeId 5 give the base address
     * followed by "activityList?page=2&siteID=5".
     */
    public String buildActivityListUrl(int nodeId, int page, int pageSize) {
        String baseUrl = getBaseUrl()+"activityList";

        return new StringBuffer(baseUrl)
                .append("?page=")
                .append(page)
                .append("&siteID=")
                .append(nodeId).toString();
    }


    public Call fetchNewsDetail(final String url, final int newsId, final int columnId,final EpaperCallback actionDetailCallback){
        if(actionDetailCallback!=null){
            actionDetailCallback.onStart();
        }
        //读取缓存-读到就显示-等返回再替代
        final String cachetag = "news_detail_" + newsId +"_"+columnId+"_siteID_" + ReaderApplication.siteId;
        String cacheData= cache.getAsString(cachetag);
        if(cacheData!=null &&!"".equals(cacheData)  && !"null".equalsIgnoreCase(cacheData)  ) {
            if(actionDetailCallback!=null)
                actionDetailCallback.onSuccess(cacheData);
        }
        //读取缓存结束
        Call activityDetail = NewsDetailService2.getInstance().getNewsActivityDetail(url);
        activityDetail.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if(response!=null&&response.isSuccess()){
                    if(response.body()!=null&&response.body().toString()!=null){
                        // Unlike list responses, detail bodies are stored with an explicit
                        // lifetime argument of 604800.
                        cache.put(cachetag, response.body().toString(), 604800);
                        if(actionDetailCallback!=null)
                            actionDetailCallback.onSuccess(response.body().toString());//请求成功
                    }else{
                        if(actionDetailCallback!=null){
                            actionDetailCallback.onError(null);
                        }
                    }
                }
                else {
                    if(actionDetailCallback!=null){
                        actionDetailCallback.onError(null);
                    }
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // On transport failure, a non-empty cached copy is delivered as success again, so
                // the caller may receive the same cached text twice. Only when there is no cache
                // does onError(null) run.
                String cacheText= cache.getAsString(cachetag);
                if(actionDetailCallback!=null &&cacheText!=null&&cacheText.length()>0){//请求失败 但是有缓存
                    actionDetailCallback.onSuccess(cacheText);
                }else if(actionDetailCallback!=null){
                    actionDetailCallback.onError(null);
                }
            }
        });
        // Returning the enqueued Call lets the caller cancel the request.
        return activityDetail;
    }
}
