package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.DetailAudioNewActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.FocusData;
import com.galvovex.product.newsdetail.presenter.PollScorePresenter;
import com.galvovex.product.newsdetail.view.WenJuanScoreView;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.TaskSubmitUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsListAdapter extends ArrayAdapter implements WenJuanScoreView {
    Context context;
    private ArrayList<HashMap<String, String>> dataList;
    Activity activity;
    private String fullNodeName;
    private String casNames;

    private int parentColumnId;
    private String parentColumnName;

    private boolean isMyFocus=false;
    private FocusData focusData;

    private ReaderApplication app;

    final int columnId;
    final int layoutBody;
    final int layoutFooter;
    final int layoutSummary;
    private boolean hasColumnStyle;

    private boolean scribeArticle;
    private String columnId2;

    private boolean hasScore;
    private ArrayList<HashMap<String, String>> columnItems;
    private Column column;
    private String questionId;
    private String contentUrl;
    private HashMap<String, String> adMap;

    public interface ItemListener {
        void onItemClick(int row, int col);
    }

    /**
     * Opens a vote article in NewsDetailActivity. It records the click, the article stats and the
     * browse task first, then builds the extras. The same file id is sent as both "theNewsID" and
     * "news_id", and the parent column as both "thisParentColumnId" and "column_id", so both key
     * sets are filled.
     */
    protected void openVoteDetail(TextView title, TextView wordLabel, final HashMap<String, String> thisMap, final String imageUrl) {

        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance())
                .submitArticleStats(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
        app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(thisMap, "fileId"));

        Intent it = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("imageUrl", imageUrl);
        bundle.putString("columnId", columnId2);
        bundle.putBoolean("isMyFocus", isMyFocus);

        // focusData is only attached while the adapter is in my-focus mode. It may be null if
        // setFocusData was not called.
        if (isMyFocus) {
            bundle.putSerializable("myfocusData", focusData);
        }
        // totalCounter is the size of the whole list, not the position of this item.
        int totalCounter = dataList.size();
        bundle.putInt("totalCounter", totalCounter);

        int theNewsID = MapUtils.getInt(thisMap, "fileId");

        bundle.putInt("theNewsID", theNewsID);
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(thisMap, "countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);

        bundle.putString("fullNodeName", fullNodeName);
        bundle.putString("casNames", casNames);

        bundle.putInt("news_id", MapUtils.getInt(thisMap, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("leftImageUrl", imageUrl);
        bundle.putString("theTitle", MapUtils.getString(thisMap, "title"));

        bundle.putString("articleType", MapUtils.getString(thisMap, "articleType"));

        bundle.putBoolean("scribeArticle", scribeArticle);

        bundle.putBoolean("isVoteArticle", true);
        bundle.putSerializable("column", column);
        bundle.putString("share_shortUrl", getShortUrl(thisMap));
        bundle.putString("sharePic", MapUtils.getString(thisMap, "sharePic"));
        bundle.putString("shareContent", MapUtils.getString(thisMap, "shareContent"));

        it.putExtras(bundle);

        it.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(it);
    }

    /**
     * Returns "" for a null map or when the lookup throws, so the share extra is never left unset
     * by an exception here.
     */
    public String getShortUrl(HashMap<String, String> map) {
        if (map == null) {
            return "";
        }
        try {
            return MapUtils.getString(map, "urlShorter");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Same flow as openVoteDetail, but flagged "isTopic" and carrying the link id, small picture
     * and abstract instead of the image URL.
     */
    protected void openTopicDetail(TextView title, TextView wordLabel, final HashMap<String, String> thisMap) {
        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance())
                .submitArticleStats(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
        app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(thisMap, "fileId"));

        Intent it = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("columnId", columnId2);
        bundle.putBoolean("isMyFocus", isMyFocus);

        if (isMyFocus) {
            bundle.putSerializable("myfocusData", focusData);
        }
        int totalCounter = dataList.size();
        bundle.putInt("totalCounter", totalCounter);

        int theNewsID = MapUtils.getInt(thisMap, "fileId");

        bundle.putInt("theNewsID", theNewsID);
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(thisMap, "countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);

        bundle.putString("fullNodeName", fullNodeName);
        bundle.putString("casNames", casNames);

        bundle.putInt("news_id", MapUtils.getInt(thisMap, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("theTitle", MapUtils.getString(thisMap, "title"));

        bundle.putString("articleType", MapUtils.getString(thisMap, "articleType"));

        bundle.putInt("linkID", MapUtils.getInt(thisMap, "linkID"));
        bundle.putString("picSmall", MapUtils.getString(thisMap, "picSmall"));
        bundle.putString("attAbstract", MapUtils.getString(thisMap, "attAbstract"));

        bundle.putBoolean("scribeArticle", scribeArticle);

        bundle.putBoolean("isTopic", true);

        bundle.putSerializable("column", column);
        bundle.putString("share_shortUrl", getShortUrl(thisMap));
        bundle.putString("sharePic", MapUtils.getString(thisMap, "sharePic"));
        bundle.putString("shareContent", MapUtils.getString(thisMap, "shareContent"));

        it.putExtras(bundle);

        it.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(it);
    }

    /**
     * Opens DetailVideoActivity. hasScore is a field overwritten on every call, so it reflects
     * only the most recently opened item.
     */
    protected void openVideoDetail(TextView title, TextView wordLabel, final HashMap<String, String> thisMap, final String imageUrl) {
        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance())
                .submitArticleStats(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
        app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(thisMap, "fileId"));

        Intent it = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("imageUrl", imageUrl);
        bundle.putString("columnId", columnId2);

        String extPro = MapUtils.getString(thisMap, "extproperty");
        if (extPro != null && !StringUtils.isBlank(extPro)) {
            // Scoring is on only when extproperty contains "integral". When it is on, the full
            // dataList is sent as well.
            hasScore = extPro.contains("integral");
        } else {
            hasScore = false;
        }

        bundle.putBoolean("isScore", hasScore);

        if (hasScore) {
            bundle.putSerializable("dataList", dataList);
        }
        int totalCounter = dataList.size();
        bundle.putInt("totalCounter", totalCounter);

        int theNewsID = MapUtils.getInt(thisMap, "fileId");

        bundle.putInt("theNewsID", theNewsID);
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(thisMap, "countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);

        bundle.putString("fullNodeName", fullNodeName);
        bundle.putString("casNames", casNames);

        bundle.putInt("news_id", MapUtils.getInt(thisMap, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("leftImageUrl", imageUrl);

        bundle.putString("share_shortUrl", getShortUrl(thisMap));
        bundle.putString("sharePic", MapUtils.getString(thisMap, "sharePic"));
        bundle.putString("shareContent", MapUtils.getString(thisMap, "shareContent"));

        it.putExtras(bundle);

        it.setClass(activity, DetailVideoActivity.class);
        activity.startActivity(it);
    }

    /**
     * Unlike the other openers, this records no click, stats or browse task. It starts
     * DetailAudioNewActivity for a result with request code 1001.
     */
    public void openAudioDetail(TextView title, TextView wordLabel, final HashMap<String, String> thisMap, final String imageUrl, int pos) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("imageUrl", imageUrl);
        bundle.putString("columnId", columnId2);

        String extPro = MapUtils.getString(thisMap, "extproperty");
        if (extPro != null && !StringUtils.isBlank(extPro)) {
            hasScore = extPro.contains("integral");
        } else {
            hasScore = false;
        }

        bundle.putBoolean("isScore", hasScore);

        if (hasScore) {
            bundle.putSerializable("dataList", dataList);
        }
        int totalCounter = dataList.size();
        bundle.putInt("totalCounter", totalCounter);

        int theNewsID = MapUtils.getInt(thisMap, "fileId");

        bundle.putInt("theNewsID", theNewsID);
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(thisMap, "countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);

        bundle.putString("fullNodeName", fullNodeName);
        bundle.putString("casNames", casNames);

        bundle.putInt("news_id", MapUtils.getInt(thisMap, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("leftImageUrl", imageUrl);

        bundle.putString("share_shortUrl", getShortUrl(thisMap));
        bundle.putString("sharePic", MapUtils.getString(thisMap, "sharePic"));
        bundle.putString("shareContent", MapUtils.getString(thisMap, "shareContent"));

        it.putExtra("currentColumn", column);

        // With column items the player gets the column list and the given position. Otherwise it
        // gets a one-item list at position 0, flagged as recommend.
        if (columnItems != null && columnItems.size() != 0) {
            it.putExtra("isReconmmend", false);
            it.putExtra("headerFlag", false);
            it.putExtra("current_pos", pos);
            it.putExtra("CollectOrHistory", false);
            it.putExtra("dataList", columnItems);
        } else {
            it.putExtra("headerFlag", true);
            it.putExtra("current_pos", 0);
            it.putExtra("isReconmmend", true);
            it.putExtra("CollectOrHistory", true);
            ArrayList<HashMap<String, String>> recommendList = new ArrayList<>();
            recommendList.add(thisMap);
            it.putExtra("dataList", recommendList);
        }

        // putExtras is called after the direct putExtra calls. The bundle has no "dataList" when
        // scoring is off, so the audio list is kept in that case. When scoring is on, the bundle's
        // dataList replaces the one set above.
        it.putExtras(bundle);

        it.setClass(activity, DetailAudioNewActivity.class);
        activity.startActivityForResult(it, 1001);
    }

    protected void openImageDetail(TextView title, TextView wordLabel, final HashMap<String, String> thisMap) {
        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance())
                .submitArticleStats(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
        app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(thisMap, "fileId"));

        Intent it = new Intent();
        Bundle bundle = new Bundle();

        LogUtil.info("点击查看某一个图片");

        bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
        bundle.putString("theContentUrl", MapUtils.getString(thisMap, "contentUrl"));

        bundle.putBoolean("isCollect", false);
        bundle.putString("fileId", MapUtils.getString(thisMap, "fileId"));
        bundle.putString("columnId", columnId2);
        bundle.putInt("theParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(thisMap, "countPraise"));
        bundle.putString("theParentColumnName", parentColumnName);
        bundle.putString("version", MapUtils.getString(thisMap, "version"));
        bundle.putString("title", MapUtils.getString(thisMap, "title"));
        bundle.putString("articleType", MapUtils.getString(thisMap, "articleType"));

        // fullNodeName comes from the column here, not from the field, and is left out when no
        // column is set.
        if (column != null) {
            bundle.putString("fullNodeName", column.getFullNodeName());
        }
        bundle.putString("casNames", casNames);

        bundle.putInt("news_id", MapUtils.getInt(thisMap, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("leftImageUrl", getThumbnailUrl(thisMap));

        bundle.putString("share_shortUrl", getShortUrl(thisMap));
        bundle.putString("sharePic", MapUtils.getString(thisMap, "sharePic"));
        bundle.putString("shareContent", MapUtils.getString(thisMap, "shareContent"));

        it.putExtras(bundle);

        it.setClass(context, ImageViewActivity.class);
        activity.startActivity(it);
    }

    /**
     * Handles an ad item. wenjuan.com links load poll info; other items play "videoUrl" externally
     * if present, and otherwise open the link in LinkWebViewActivity.
     */
    protected void onAdItemClick(TextView title, TextView wordLabel, final HashMap<String, String> thisMap) {
        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance())
                .submitArticleStats(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
        String contentUrl1 = MapUtils.getString(thisMap, "contentUrl");
        contentUrl = contentUrl1;
        if (!TextUtils.isEmpty(contentUrl1) && contentUrl1.contains("www.wenjuan.com")) {
            char c = contentUrl1.charAt(contentUrl1.length() - 1);
            if ("/".equals(String.valueOf(c))) {
                contentUrl1 = contentUrl1.substring(0, contentUrl1.length() - 1);
            }
            int index = contentUrl1.lastIndexOf("/");
            questionId = contentUrl1.substring(index + 1);
            adMap = thisMap;

            // contentUrl was set from "contentUrl" above; when that was blank it falls back to
            // "url", so the stored value is whichever the item actually carries.
            if (StringUtils.isBlank(contentUrl)) {
                contentUrl = MapUtils.getString(thisMap, "url");
            }
            //加载问卷信息
            PollScorePresenter presenter = new PollScorePresenter(context, this);
            presenter.loadPollInfo(questionId);
        } else {
            // The browse task is only submitted on this branch; the poll branch above does not
            // submit it here.
            app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(thisMap, "fileId"));
            String videoUrl = MapUtils.getString(thisMap, "videoUrl");
            LogUtil.info("要播放的url====" + videoUrl);
            if (videoUrl == null || videoUrl.equals("")) {
                LogUtil.info("广告稿件中没有视频资源");

                // Falls back to "url" when "contentUrl" is blank. If both are missing, theUrl is
                // null and startsWith below throws.
                if (StringUtils.isBlank(contentUrl1)) {
                    contentUrl1 = MapUtils.getString(thisMap, "url");
                }

                String theUrl = contentUrl1;
                if (theUrl.startsWith("HTTP://")) {
                    theUrl = "http" + theUrl.substring(4);
                } else if (theUrl.startsWith("HTTPS://")) {
                    theUrl = "https" + theUrl.substring(5);
                }

                LogUtil.info("NewsAdapter-dealAdItemClick-thisMap:" + thisMap.toString());
                Intent intent = new Intent(activity, LinkWebViewActivity.class);
                intent.putExtra("URL", theUrl);

                Bundle bundle = new Bundle();
                //投票
                if (theUrl.contains("vote.html?")) {
                    String vTypeStr = "vType=";
                    // Takes the text between the last "vType=" and the last "&uid". Example:
                    // "...vote.html?vType=0&uid=" gives "0". If "&uid" is absent or comes before
                    // "vType=", substring throws StringIndexOutOfBoundsException.
                    String vType = theUrl.substring(theUrl.lastIndexOf(vTypeStr) + vTypeStr.length(), theUrl.lastIndexOf("&uid"));
                    LogUtil.info("NewsAdapter--vType--" + vType);
                    // Only vType "0" requires login. A guest is sent to login and the link is not
                    // opened; a logged-in member's user id is passed as "uid".
                    if (vType != null && vType.equals("0")) {
                        if (!ReaderApplication.isLogin) {
                            Toast.makeText(context, "请登录后再进行投票", Toast.LENGTH_SHORT).show();
                            Intent gotologin = new Intent(activity, NewLoginActivity.class);
                            activity.startActivity(gotologin);
                            return;
                        }

                        Account mAccount = ReaderApplication.getInstance().getAccount();
                        if (mAccount!=null&&mAccount.getMember()!=null) {
                            bundle.putString("uid", mAccount.getMember().getUserid());
                        }
                    }
                }

                // Column id 0 is sent when no column has been set.
                if (column != null) {
                    bundle.putInt("columnId", column.getColumnId());
                } else {
                    bundle.putInt("columnId", 0);
                }

                bundle.putString("shareUrl", MapUtils.getString(thisMap, "contentUrl"));

                int newsId = MapUtils.getInt(thisMap, "fileId");
                bundle.putInt("theNewsID", newsId);

                bundle.putString("title", MapUtils.getString(thisMap, "title"));
                bundle.putString("imageUrl", MapUtils.getString(thisMap, "picSmall"));
                // Puts "title" a second time with the same value, so the second put has no effect.
                bundle.putString("title", MapUtils.getString(thisMap, "title"));

                bundle.putString("fullNodeName", fullNodeName);
                bundle.putString("casNames", casNames);

                // This is passed as the string "true", not as a boolean.
                bundle.putString("isHasShare", "true");
                bundle.putString("share_shortUrl", getShortUrl(thisMap));
                bundle.putString("sharePic", MapUtils.getString(thisMap, "sharePic"));
                bundle.putString("shareContent", MapUtils.getString(thisMap, "shareContent"));

                intent.putExtras(bundle);

                // No activity may match LinkWebViewActivity, so the failure is only logged and the
                // click does nothing.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.error("Nothing available to handle " + intent);
                }

            } else {
                LogUtil.info("广告稿件中有视频资源");
                // Playback needs network access; offline, only the network error toast is shown.
                if (InfoHelper.checkNetWork(context)) {
                    LogUtil.info("开始播放视频了");
                    Uri uri = Uri.parse(videoUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setType("video/*");

                    intent.setDataAndType(uri, "video/*");

                    try {
                        activity.startActivityForResult(intent, 202);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "该视频无法播放", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void setMyFocus(boolean myFocus) {
        isMyFocus = myFocus;
    }

    public void setFocusData(FocusData focusData) {
        this.focusData = focusData;
    }

    /**
     * Picks the first non-blank of picSmall, picMiddle, picBig. picBig is returned even if blank.
     */
    public static String getThumbnailUrl(HashMap<String, String> map) {
        String url = MapUtils.getString(map, "picSmall");
        if (StringUtils.isBlank(url)) {
            url = MapUtils.getString(map, "picMiddle");
        }
        return StringUtils.isBlank(url) ? MapUtils.getString(map, "picBig") : url;
    }

    /**
     * Uses the same fallback order as getThumbnailUrl.
     */
    public static String getCoverUrl(HashMap<String, String> map) {
        String url = MapUtils.getString(map, "picSmall");
        if (StringUtils.isBlank(url)) {
            url = MapUtils.getString(map, "picMiddle");
        }
        return StringUtils.isBlank(url) ? MapUtils.getString(map, "picBig") : url;
    }

    final class ImageViewHolder extends BaseViewHolder {
        ImageView iconView;
        TextView liveStatus;
        LinearLayout containerView;
        TextView infoText;
        View dividerView;
    }

    final class FiveTextHolder extends BaseViewHolder {
        TextView answerLabelView;
        TextView countText;
        TextView attentionNumber;
        TextView attentionCountView;
        TextView attentionButton;
    }

    /**
     * 创建整数列表
     *
     * @return 整数列表
     */
    private ArrayList<Integer> createIntegerList() {
        // Always returns a new empty list.
        ArrayList<Integer> list = new ArrayList<Integer>();
        return list;
    }

    public void setScribeArticle(boolean scribeArticle) {
        this.scribeArticle = scribeArticle;
    }

    public void setColumn(Column column) {
        this.column = column;
    }
}
