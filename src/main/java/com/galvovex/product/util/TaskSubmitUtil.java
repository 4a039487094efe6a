/*
 * Awards daily activity points to a logged-in member by posting a signed event form to the site's
 * event API. submitTask resets per-user daily lists when the calendar day changes, applies a
 * per-type cap and a duplicate check to browse, subscribe and collect items, and records completed
 * surveys. It then builds the signed form and hands it to postEvent. postEvent parses the granted
 * score, shows a toast, and only then writes the updated list back to the cache, so items that
 * earn nothing are not counted. Instance fields carry the context, user and item id from
 * submitTask to the response callback.
 */
package com.galvovex.product.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.welcome.beans.ScoreRuleBean;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TaskSubmitUtil {

    /**
     * Kept for the toasts in the response callback, and each submitTask call replaces it.
     */
    private Context context;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String lastResponse = "";

    /**
     * Shared cache that holds the daily date stamp and the per-user item lists.
     */
    public CacheManager cache = CacheManager.getInstance(ReaderApplication.instance);
    /**
     * Stays "0" until an account is seen, and the list cache keys are built from it.
     */
    public String userId = "0";
    /**
     * Last non-empty item id passed in. buildEventInfo reads it as eShortID, and it is never
     * cleared.
     */
    private String itemId = "";

    public void submitTask(final Context context, TaskType taskType){
        // Without an item id, the browse, subscribe and collect checks treat any non-empty list as
        // already holding the item and stop.
        submitTask( context,  taskType,null);
    }

    public void submitTask(final Context context, TaskType taskType,String itemId){
        LogUtil.debug("submitTask:" + taskType.name() );

        this.context = context;
        ReaderApplication application = ReaderApplication.getInstance();

        // Only a non-empty id replaces the field, so a later call without one reuses the previous
        // id in eShortID.
        if(!TextUtils.isEmpty(itemId)){
            this.itemId = itemId;
        }
        if(application!=null){
            Account user = application.getAccount();
            if(user!=null && user.getData()!=null){
                userId = user.getData().getId();
                // The date stamp is keyed by site only, while the lists it controls are keyed by
                // site and user.
                Object time = cache.get("myEventTime_siteID_"+ReaderApplication.siteId);
                boolean needClear = true;
                if(time!=null){
                    Calendar myEventTime = (Calendar)time;
                    if(myEventTime != null ){
                        Calendar now = Calendar.getInstance();
                        // It counts as the same day when year, month and day of month all match.
                        // For example, 23:59 and 00:01 fall on different days and trigger a reset.
                        if (myEventTime.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                                && myEventTime.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                                && myEventTime.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                            needClear = false;
                        }
                    }
                }

                // Empties the three daily lists for this user and stamps today, so caps and
                // duplicate checks start again each day.
                if(needClear){
                    cache.put("myBrowseNews_siteID_"+ReaderApplication.siteId+"_userId_"+userId,new ArrayList<String>());
                    cache.put("mySubscribe_siteID_"+ReaderApplication.siteId+"_userId_"+userId,new ArrayList<String>());
                    cache.put("myCollectNews_siteID_"+ReaderApplication.siteId+"_userId_"+userId,new ArrayList<String>());

                    cache.put("myEventTime_siteID_"+ReaderApplication.siteId,Calendar.getInstance());
                }
                int scoreCon = 0;
                ScoreRuleBean rule = null;
                // The enum ordinal indexes scoreRules, and a missing or out-of-range rule leaves
                // rule null.
                int type = taskType.ordinal();
                if(application!=null && application.scoreRules != null && application.scoreRules.size() >0 && type < application.scoreRules.size()){
                    rule = application.scoreRules.get(type);
                }

                if(rule!=null && rule.getScore() !=0){
                    // Integer division gives how many items of this type can earn points per day.
                    // Limit 10 with score 2 gives 5, and limit 5 with score 2 gives 2. No rule, or
                    // a zero score, leaves 0.
                    scoreCon = rule.getLimit() / rule.getScore();
                }

                // For types other than 2, 3 and 4 this stays empty, and postEvent writes it back
                // only for those three types.
                ArrayList<String> resCache = new ArrayList<String>();
                resCache.clear();
                if(type == 2){
                    Object news = cache.get("myBrowseNews_siteID_"+ReaderApplication.siteId+"_userId_"+userId);
                    if(news!=null){
                        resCache = (ArrayList<String>)news;
                        if(resCache!=null && resCache.size()>0){
                            int count = resCache.size();
                            // With scoreCon 5 and five ids already stored, 6 > 5, so the call ends
                            // without posting. This runs only when the list is non-empty, so the
                            // first item of a day always passes, even when scoreCon is 0.
                            if(count+1>scoreCon){
                                return;
                            }
                            boolean hasContain = false;
                            for(int i=0;i<count;i++){
                                // A blank id counts as already present, so it cannot earn points
                                // once the list has entries.
                                if(StringUtils.isBlank(itemId) || itemId.equals(resCache.get(i))){
                                    hasContain = true;
                                    break;
                                }
                            }
                            if(hasContain){
                                return;
                            }
                            // The id is added to the list object read from the cache. postEvent
                            // stores the list back under the same key only when points are
                            // granted.
                            resCache.add(itemId);
                        }else{
                            resCache.add(itemId);
                        }
                    }else{
                        // No list is cached yet, so the fresh list receives the id.
                        resCache.add(itemId);
                    }

                }else if(type == 3){
                    // Same cap and duplicate rules as the browse branch, applied to the subscribe
                    // list.
                    Object news = cache.get("mySubscribe_siteID_"+ReaderApplication.siteId+"_userId_"+userId);
                    if(news!=null){
                        resCache = (ArrayList<String>)news;
                        if(resCache!=null && resCache.size()>0){
                            int count = resCache.size();
                            if(count+1>scoreCon){
                                return;
                            }
                            boolean hasContain = false;
                            for(int i=0;i<count;i++){
                                if(StringUtils.isBlank(itemId) || itemId.equals(resCache.get(i))){
                                    hasContain = true;
                                    break;
                                }
                            }
                            if(hasContain){
                                return;
                            }
                            resCache.add(itemId);
                        }else{
                            resCache.add(itemId);
                        }
                    }else{
                        resCache.add(itemId);
                    }
                }else if(type == 4){
                    // Same rules, applied to the collect list.
                    Object news = cache.get("myCollectNews_siteID_"+ReaderApplication.siteId+"_userId_"+userId);
                    if(news!=null){
                        resCache = (ArrayList<String>)news;
                        if(resCache!=null && resCache.size()>0){
                            int count = resCache.size();
                            if(count+1>scoreCon){
                                return;
                            }
                            boolean hasContain = false;
                            for(int i=0;i<count;i++){
                                if(StringUtils.isBlank(itemId) || itemId.equals(resCache.get(i))){
                                    hasContain = true;
                                    break;
                                }
                            }
                            if(hasContain){
                                return;
                            }
                            resCache.add(itemId);
                        }else{
                            resCache.add(itemId);
                        }
                    }else{
                        resCache.add(itemId);
                    }
                }

                //使用这种方式判断是否完成问卷
                if(taskType == TaskType.WENJUAN){
                    // Completed survey ids are kept in preferences as a JSON string array per site
                    // and user, and a repeated id ends the call before any request.
                    PreferenceCache preferenceCache = PreferenceCache.get(this.context);
                    String key = "wenjuan_siteID_"+ReaderApplication.siteId+"_userId_"+userId;
                    String wenjuan = preferenceCache.read(key);
                    if(!TextUtils.isEmpty(wenjuan)){
                        List<String> ids = JSONObject.parseArray(wenjuan, String.class);
                        if(ids!=null){
                            if(ids.contains(itemId)){
                                return;
                            }
                            // The id is recorded before the request is sent, whatever the response
                            // turns out to be. If parsing gives null, nothing is written and the
                            // request still goes out.
                            ids.add(itemId);
                            preferenceCache.write(key,JSONArray.parseArray(JSON.toJSONString(ids)).toString());
                        }

                    }else{
                        List<String> ids = new ArrayList<String>();
                        ids.add(itemId);
                        preferenceCache.write(key,JSONArray.parseArray(JSON.toJSONString(ids)).toString());
                    }
                }


                Account user1 = application.getAccount();
                if(user1!=null && user1.getData()!=null){
                    // This assigns the parameter, not the field. From here itemId holds the
                    // member's user id, sent as member, while the field keeps the survey id used
                    // for eShortID.
                    itemId = user1.getData().getId();
                }

                // 未登录不上报积分
                if(!StringUtils.isBlank(itemId)){
                    String info = buildEventInfo(taskType);

                    String url = application.globalAddress + "amuc/api/event/event";
                    ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

                    String timeStamp = ""+System.currentTimeMillis();
                    data.add(new BasicNameValuePair("info",info));
                    data.add(new BasicNameValuePair("member",itemId));
                    data.add(new BasicNameValuePair("time",timeStamp));
                    data.add(new BasicNameValuePair("siteID",""+ application.siteId));
                    // The sign input is built by hand as {info=..., member=..., time=...} from the
                    // same values that are sent, in that order. siteID is not covered, and
                    // changing these values or this text layout changes the sign.
                    String hashSource ="{info="+info+", member="+itemId+", time="+timeStamp+"}";
                    data.add(new BasicNameValuePair("sign", AppUtils.sha1(hashSource)));
                    // The list holding the new id goes along so the callback can store it only
                    // when a score is granted.
                    postEventAsync(url, data, taskType, resCache);
                }else{
                    LogUtil.debug("submitTask: UserId is empty, NOT login" );
                }
            }
        }
    }

    /**
     * 提交任务类型
     */
    public enum TaskType{
        /**
         * Ordinals index application.scoreRules, and 2, 3 and 4 select the daily lists, so entries
         * must not be reordered or inserted before the end.
         */
        REGIST,
        APP_START,
        BROWSE_NEWS_CONTENT,
        SUBCIRB,
        COLLECT,
        SHARE,
        COMMETN,
        INVITE,
        ACTIVTYCODE,
        QUICK,
        EPAPER,
        BROWSE_NEWS_TIME,
        WENJUAN
    }

    /**
     * Builds the info JSON with the type code, the local time as yyyy/MM/dd HH:mm:ss and channel
     * 2. Only WENJUAN adds eShortID, taken from the itemId field.
     */
    private String buildEventInfo(TaskType type){
        int typeCode = 0;
        String time = DateUtil.format ( new Date().getTime(),"yyyy/MM/dd HH:mm:ss" );

        switch (type){
            // Codes are fixed per type, not taken from ordinals: REGIST is 1 although its ordinal
            // is 0. EPAPER and WENJUAN share 51, and QUICK and BROWSE_NEWS_TIME fall through to 0.
            case REGIST:
                typeCode = 1;
                break;
            case APP_START:
                typeCode = 2;
                break;
            case BROWSE_NEWS_CONTENT:
                typeCode = 3;
                break;
            case SUBCIRB:
                typeCode = 4;
                break;
            case COLLECT:
                typeCode = 5;
                break;
            case SHARE:
                typeCode = 6;
                break;
            case COMMETN:
                typeCode = 7;
                break;
            case INVITE:
                typeCode = 8;
                break;
            case ACTIVTYCODE:
                typeCode = 9;
                break;
            case EPAPER:
                typeCode = 51;
                break;
            case WENJUAN:
                typeCode = 51;
                break;
            default:
                typeCode = 0;
                break;
        }

        String info = null;
        try{
            JsonObject jsonBuilder = new JsonObject();
            if(type == TaskType.WENJUAN){
                jsonBuilder.addProperty("eShortID", this.itemId);
            }
            jsonBuilder.addProperty("eStartTime", time);
            jsonBuilder.addProperty("eType", typeCode);
            jsonBuilder.addProperty("eChannel", 2);
            // If building throws, info stays null and appears as null in the sign input.
            info = jsonBuilder.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Returns the toast text for a granted score. Types without a message get an empty string,
     * while reading, subscribing, collecting, sharing and commenting get a line ending in +score.
     * WENJUAN gets a signed score, or null when the score is 0.
     */
    private String buildScoreMessage(TaskType type,Integer score){
        DateUtil.format ( new Date().getTime(),"yyyy/MM/dd HH:mm:ss" );

        String message = null;

        switch (type){
            case REGIST:
                message = "";
                break;
            case APP_START:
                message = "";
                break;
            case BROWSE_NEWS_CONTENT:
                message = "有效阅读一篇文章" +"+"+score+"积分";
                break;
            case SUBCIRB:
                message = "成功订阅一个媒体号"+"+"+score+"积分";
                break;
            case COLLECT:
                message = "收藏一篇文章"+"+"+score+"积分";
                break;
            case SHARE:
                message = "分享一篇文章"+"+"+score+"积分";
                break;
            case COMMETN:
                message = "发表评论"+"+"+score+"积分";
                break;
            case INVITE:
                message = "";
                break;
            case ACTIVTYCODE:
                message = "";
                break;
            case QUICK:
                message = "";
                break;
            case EPAPER:
                message = "";
                break;
            case WENJUAN:
                // A negative score is written as a minus sign and its absolute value, so -3 shows
                // as "-3".
                if(score>0){
                    message = "成功填写问卷"+"+"+score+"积分";
                }else if(score<0){
                    message = "成功填写问卷"+"-"+Math.abs(score)+"积分";
                }
                break;
            case BROWSE_NEWS_TIME:
                message = "";
                break;
        }

        return message;
    }

    /**
     * Copies the pairs into a map, where later duplicates overwrite earlier ones, and posts it as
     * a form through NetworkClient.
     */
    public void postEvent(ArrayList<NameValuePair> data,String url,final TaskType taskType,final ArrayList<String> scoreCache){
        HashMap<String,String> stringMap = new HashMap<>();
        if (data!=null && data.size()>0){
            for (NameValuePair nameValuePair:data) {
                stringMap.put(nameValuePair.getName(),nameValuePair.getValue());
            }
        }

        NetworkClient.getInstance().postForm(url, stringMap, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                lastResponse = response;
                // The score stays -1 when the body is empty, the result is not a success, data is
                // empty or lacks an integer score, or parsing throws. The WENJUAN branch below
                // therefore also runs in those cases.
                int score = -1;

                if (!StringUtils2.isEmpty(lastResponse)) {
                    try {
                        ResultBean resultBean = ResultBean.objectFromData(lastResponse);
                        if (resultBean != null && resultBean.isSuccess()){
                            if(resultBean.getData() !=null){
                                String data = resultBean.getData().toString();
                                if(!StringUtils2.isEmpty(data)){
                                    // data is turned into text and parsed again, so it must be a
                                    // JSON object with an integer score field.
                                    org.json.JSONObject obj = new org.json.JSONObject(data);
                                    score = obj.getInt("score");
                                }
                            }
                        }
                    }catch (Exception e){

                    }
                }
                if(score>0){
                    String text = buildScoreMessage(taskType,score);
                    if(!StringUtils2.isEmpty(text)){
                        ToastUtil.showLong(context,text);
                    }

                    // Writing the list back here is what counts the item toward the daily cap and
                    // the duplicate check.
                    switch (taskType){
                        case BROWSE_NEWS_CONTENT:
                            cache.put("myBrowseNews_siteID_"+ReaderApplication.siteId+"_userId_"+userId,scoreCache);
                            break;
                        case SUBCIRB:
                            cache.put("mySubscribe_siteID_"+ReaderApplication.siteId+"_userId_"+userId,scoreCache);
                            break;
                        case COLLECT:
                            cache.put("myCollectNews_siteID_"+ReaderApplication.siteId+"_userId_"+userId,scoreCache);
                            break;
                    }
                }else if(score<0){
                    if(taskType == TaskType.WENJUAN){
                        String text = buildScoreMessage(taskType,score);
                        if(!StringUtils2.isEmpty(text)){
                            ToastUtil.showLong(context,text);
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
            }

        });
    }

    @SuppressLint("NewApi")
    private void postEventAsync(String url,ArrayList<NameValuePair> params,final TaskType taskType,final ArrayList<String> scoreCache) {
        // Only forwards to postEvent with the arguments reordered. No thread is started here.
        postEvent(params,url,taskType,scoreCache);
    }
}
