/*
 * Shows the user's reading history as a list and lets them reopen past articles or delete entries.
 * The adapter draws each ReadRecord row and loads its thumbnail with Glide. In edit mode it tracks
 * checked rows in selectedRecords, and the toolbar views passed in through bindViews switch edit
 * mode, pick all rows, or ask for deletion. showClearDialog confirms a deletion and then removes
 * the records from storage and from the shared dataList. Tapping a row parses the record's stored
 * JSON into a map and routes it by article type to one of the open methods. Each open method sends
 * click statistics and starts a detail screen with a bundle built from that map.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.bean.sugar.ReadRecord;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.memberCenter.presenter.ListPresenter;
import com.galvovex.product.memberCenter.presenter.ReadRecordPresenter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.DetailAudioNewActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.ReadRecordUtil;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyReadRecordListFragment extends BaseListFragment{

    private String logTag = "MyReadRecordListFragment";

    private ReadRecordAdapter recordAdapter;
    private TextView selectAllView;
    private TextView deleteButton;
    /**
     * Records the user has checked for deletion in edit mode. The row toggle listeners add and
     * remove entries, and the edit icon and both dialog buttons clear it. contains and remove
     * match entries by ReadRecord equality.
     */
    private ArrayList<ReadRecord> selectedRecords = new ArrayList<>();
    /**
     * True from a tap on select all until either dialog button is pressed. While it is true, every
     * row in edit mode is drawn as checked, whatever selectedRecords holds.
     */
    private boolean selectAll = false;
    /**
     * Set by the edit icon and cancel listeners. getView reads it to decide whether rows show
     * their selection toggles.
     */
    private boolean editMode ;

    private LinearLayout bottomBar;
    private View editBar;
    private TextView cancelView;
    private ImageView editIcon;
    private MaterialDialog.Builder clearDialogBuilder;

    /**
     * Source label sent with every click event and passed to detail screens under casNames.
     * onRecordClick writes the same text into column.
     */
    private String casName = "阅读历史";

    @Override
    protected ListPresenter createPresenter() {
        return new ReadRecordPresenter(appContext,this,readApp);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter keeps the same list object as dataList. Removals made on dataList in
        // showClearDialog therefore appear in the adapter after notifyDataSetChanged.
        recordAdapter = new ReadRecordAdapter(appContext,dataList);
        return recordAdapter;
    }

    /**
     * Must be called before initViewsAndEvents, which attaches listeners to all of these views
     * except bottomBar and editBar. Any of those four that is still unset causes a
     * NullPointerException there.
     */
    public void bindViews(ImageView editIcon,TextView cancelView,View editBar,LinearLayout bottomBar,TextView selectAllView,TextView deleteButton) {
        this.editIcon = editIcon;
        this.cancelView = cancelView;
        this.editBar = editBar;
        this.bottomBar = bottomBar;
        this.selectAllView = selectAllView;
        this.deleteButton = deleteButton;
    }

    private void initProgressBar() {
        // Color.parseColor throws IllegalArgumentException unless themeColor is a valid color
        // string such as #RRGGBB.
        cancelView.setTextColor(Color.parseColor(themeColor));
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();


        // Entering edit mode starts from an empty selection and the plain delete label. It then
        // redraws the list so each row shows its toggle in the state getView derives from
        // selectAll and the now empty selection.
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRecords.clear();
                deleteButton.setText(" 删除 ");
                initProgressBar();
                editIcon.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                editBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                editMode  =true;
                recordAdapter.notifyDataSetChanged();
            }
        });

        // Leaving edit mode hides the bars but keeps selectedRecords. The next tap on the edit
        // icon clears it.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editIcon.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
                editBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                editMode = false;
                recordAdapter.notifyDataSetChanged();
            }
        });


        // Redraws every row as checked before the dialog opens. Both dialog buttons reset
        // selectAll to false, so the checked look lasts only while the dialog is up.
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll = true;
                recordAdapter.notifyDataSetChanged();
                showClearDialog(appContext,clearDialogBuilder,selectAll);

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A partial delete needs at least one checked row. With none checked, only a toast
                // appears and no dialog is shown.
                if (selectedRecords != null && selectedRecords.size() > 0) {
                    selectAll = false;
                    showClearDialog(appContext,clearDialogBuilder,selectAll);
                } else {
                    ToastUtil.showShort(appContext,"请选择要删除的内容");
                }
            }
        });
    }

    /**
     * Builds the bundle for the general article screen. Several values go in under two keys.
     * fileId feeds theNewsID and news_id, and colID feeds thisParentColumnId and column_id.
     * columnId and thisParentColumnName hold colID as text, so a colID of 12 is sent as both 12
     * and "12".
     */
    private void openNewsDetail(HashMap<String, String> readDataMap, String imageUrl) {
        int colId= MapUtils.getInt(readDataMap,"colID");
        // Logs the click with casName as source, starts article timing and submits a browse task
        // for this fileId before the screen opens.
        EventSubmitUtil.getInstance(readApp).sendArticleClick(MapUtils.getString(readDataMap,"fileId"),casName,false);
        ArticleStatsManager.getInstance(readApp).reportEventStart(MapUtils.getString(readDataMap,"fileId"),"");
        readApp.taskSubmitter.submitTask(appContext, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT,MapUtils.getString(readDataMap,"fileId"));

        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("columnId", colId + "");

        MapUtils.getString(readDataMap,"extproperty");

        bundle.putBoolean("isScore", false);

        bundle.putInt("totalCounter", 0);
        bundle.putInt("theNewsID", MapUtils.getInt(readDataMap,"fileId"));
        bundle.putInt("thisParentColumnId", colId);


        bundle.putInt("countPraise", MapUtils.getInt(readDataMap,"countPraise"));

        bundle.putString("thisParentColumnName", colId + "");
        bundle.putString("fullNodeName", "");



        bundle.putInt("news_id", MapUtils.getInt(readDataMap,"fileId"));
        bundle.putInt("column_id", colId);

        bundle.putString("leftImageUrl", imageUrl);

        bundle.putString("theTitle", MapUtils.getString(readDataMap,"title"));

        bundle.putString("casNames", casName);

        intent.putExtras(bundle);
        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens live-stream records. The SeeLiving object takes its fileId from linkID, while the
     * separate newsid extra comes from fileId.
     */
    private void openLivingDetail(HashMap<String, String> readDataMap) {
        EventSubmitUtil.getInstance(readApp).sendArticleClick(MapUtils.getString(readDataMap,"fileId"),casName,false);
        ArticleStatsManager.getInstance(readApp).reportEventStart(MapUtils.getString(readDataMap,"fileId"),casName);
        readApp.taskSubmitter.submitTask(appContext, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT,MapUtils.getString(readDataMap,"fileId"));
        SeeLiving seeLiving = new SeeLiving();
        seeLiving.countPraise = MapUtils.getInt(readDataMap,"countPraise");
        seeLiving.fileId = MapUtils.getString(readDataMap,"linkID");
        seeLiving.title = MapUtils.getString(readDataMap,"title");
        seeLiving.publishtime = MapUtils.getString(readDataMap,"publishtime");
        seeLiving.content = MapUtils.getString(readDataMap,"attAbstract");
        seeLiving.url = MapUtils.getString(readDataMap,"url");
        seeLiving.multimediaLink = MapUtils.getString(readDataMap,"multimediaLink");

        Intent intent = new Intent(activity, LivingListItemDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("seeLiving", seeLiving);
        bundle.putString("sourceType", "1");
        // Integer.valueOf throws NumberFormatException unless fileId holds a decimal integer
        // string, so such a record fails here instead of opening.
        bundle.putInt("newsid", Integer.valueOf(MapUtils.getString(readDataMap,"fileId")));
        bundle.putString("fullNodeName", "");
        bundle.putString("casNames", casName);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Opens link-type records in the in-app web view. Only the click event is sent here, with no
     * timing report and no browse task.
     */
    private void openLinkWebView(HashMap<String, String> readDataMap) {

        EventSubmitUtil.getInstance(readApp).sendArticleClick(MapUtils.getString(readDataMap,"fileId"),casName,false);

        String url = MapUtils.getString(readDataMap,"contentUrl");
        if (url.startsWith("HTTP://")) {
            url = "http" + url.substring(4);
        } else if (url.startsWith("HTTPS://")) {
            url = "https" + url.substring(5);
        }

        Intent intent = new Intent(activity, LinkWebViewActivity.class);
        intent.putExtra("URL", url);
        Bundle bundle = new Bundle();

        // Vote pages may need the logged-in user id. For ".../vote.html?vType=0&uid=" the text
        // between vType= and &uid is "0", which triggers the login check below.
        if (url.contains("vote.html?")) {
            // Takes the text between the last "vType=" and the last "&uid". If "&uid" is missing,
            // or comes before vType, the text runs to the next "&" or the end of the url.
            int vStart = url.lastIndexOf("vType=") + "vType=".length();
            int vEnd = url.lastIndexOf("&uid");
            if (vEnd < vStart) {
                vEnd = url.indexOf('&', vStart);
                if (vEnd < 0) {
                    vEnd = url.length();
                }
            }
            String vType = url.substring(vStart, vEnd);

            if (vType != null && vType.equals("0")) {

                // A guest sees a toast and is sent to the login screen, and the web view is not
                // opened for this tap.
                if (!(ReaderApplication.isLogin)) {
                    Toast.makeText(appContext, "请登录后再进行投票", Toast.LENGTH_SHORT).show();
                    activity.startActivity(new Intent(activity, NewLoginActivity.class));
                    return;
                }

                Account user = ReaderApplication.getInstance().getAccount();
                // A logged-in account without member data still opens the page, just without the
                // uid extra.
                if (user != null && user.getMember() != null) {
                    bundle.putString("uid", user.getMember().getUserid());
                }
            }
        }

        // shareUrl keeps the contentUrl as stored, before its scheme was lowercased.
        bundle.putString("shareUrl",  MapUtils.getString(readDataMap,"contentUrl"));
        bundle.putInt("theNewsID", MapUtils.getInt(readDataMap,"fileId"));
        bundle.putString("title",  MapUtils.getString(readDataMap,"title"));
        bundle.putString("imageUrl",  MapUtils.getString(readDataMap,"picSmall"));
        bundle.putString("title",  MapUtils.getString(readDataMap,"title"));
        bundle.putString("fullNodeName", "");
        bundle.putString("isHasShare", "true");
        bundle.putString("casNames", casName);
        intent.putExtras(bundle);
        // If no activity can handle the intent, the ActivityNotFoundException is caught with no
        // handling, so the tap has no visible effect.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Opens image-gallery records. It passes both the share url and the content url with isCollect
     * set to false. As in openNewsDetail, the column id goes in both as text and as an int.
     */
    private void openImageView(HashMap<String, String> readDataMap) {

        int colId= MapUtils.getInt(readDataMap,"colID");

        EventSubmitUtil.getInstance(readApp).sendArticleClick(MapUtils.getString(readDataMap,"fileId"),casName,false);
        ArticleStatsManager.getInstance(readApp).reportEventStart(MapUtils.getString(readDataMap,"fileId"),"");
        readApp.taskSubmitter.submitTask(appContext, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT,  MapUtils.getString(readDataMap,"fileId"));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("shareUrl",  MapUtils.getString(readDataMap,"shareUrl"));
        bundle.putString("theContentUrl",  MapUtils.getString(readDataMap,"contentUrl"));
        bundle.putBoolean("isCollect", false);
        bundle.putString("fileId",  MapUtils.getString(readDataMap,"fileId"));
        bundle.putString("columnId", colId + "");
        bundle.putInt("theParentColumnId", colId);

        bundle.putInt("countPraise", MapUtils.getInt(readDataMap,"countPraise"));
        bundle.putString("version",  MapUtils.getString(readDataMap,"version"));

        bundle.putString("title",  MapUtils.getString(readDataMap,"title"));
        bundle.putString("articleType",  MapUtils.getString(readDataMap,"articleType"));
        bundle.putInt("news_id", MapUtils.getInt(readDataMap,"fileId"));

        bundle.putInt("column_id", colId);

        bundle.putString("casNames", casName);

        intent.putExtras(bundle);
        intent.setClass(appContext, ImageViewActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens topic records. linkID becomes the special node id given to XHSpecialActivity, and only
     * the click event is sent. The activity is started from appContext rather than from activity.
     */
    private void openSpecialPage(HashMap<String, String> readDataMap) {

        String specialNodeId = MapUtils.getString(readDataMap,"linkID");
        EventSubmitUtil.getInstance(readApp).sendArticleClick(MapUtils.getString(readDataMap,"fileId"),casName,false);
        Intent shIntent = new Intent(appContext , XHSpecialActivity.class);
        Bundle shBundle = new Bundle();
        shBundle.putString("specialnodeid",specialNodeId);
        shBundle.putString("title",  MapUtils.getString(readDataMap,"title"));
        shBundle.putInt("newsid",MapUtils.getInt(readDataMap,"fileId"));
        shBundle.putString("casNames",casName);
        shIntent.putExtras(shBundle);
        appContext.startActivity(shIntent);
    }


    /**
     * Opens live-news records in the same detail activity as plain articles, with column_id fixed
     * at 0 and extra liveInfo and linkID values. linkID must parse as an integer or
     * Integer.valueOf throws NumberFormatException.
     */
    protected void openLiveNews(HashMap<String, String> readDataMap) {
        EventSubmitUtil.getInstance(readApp).sendArticleClick(MapUtils.getString(readDataMap,"fileId"),casName,false);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("news_id", MapUtils.getInt(readDataMap,"fileId"));

        bundle.putInt("column_id", 0);


        bundle.putString("theTitle",  MapUtils.getString(readDataMap,"title"));

        bundle.putString("articleType",  MapUtils.getString(readDataMap,"articleType"));

        bundle.putString("casNames", casName);
        bundle.putString("liveInfo",  MapUtils.getString(readDataMap,"info"));
        bundle.putInt("linkID", Integer.valueOf(MapUtils.getString(readDataMap,"linkID")));

        intent.putExtras(bundle);
        intent.setClass(appContext, NewsDetailService.NewsDetailActivity.class);
        appContext.startActivity(intent);
    }

    /**
     * Opens video records. This method reaches the application through
     * ReaderApplication.getInstance() and reads column.getFullNodeName() for both the timing
     * report and the fullNodeName extra. It therefore needs column to be set when it runs.
     */
    protected void openVideoDetail(HashMap<String, String> readDataMap) {

        int colId= MapUtils.getInt(readDataMap,"colID");
        EventSubmitUtil.getInstance(ReaderApplication.getInstance()).sendArticleClick(MapUtils.getString(readDataMap,"fileId"),casName,false);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEventStart(MapUtils.getString(readDataMap,"fileId"),column.getFullNodeName());
        ReaderApplication.getInstance().taskSubmitter.submitTask(appContext, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT,MapUtils.getString(readDataMap,"fileId"));
        Intent intent = new Intent(appContext, DetailVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl",  MapUtils.getString(readDataMap,"picSmall"));
        bundle.putString("columnId", colId + "");

        MapUtils.getString(readDataMap,"extproperty");

        bundle.putInt("theNewsID", MapUtils.getInt(readDataMap,"fileId"));
        bundle.putInt("thisParentColumnId", colId);

        bundle.putInt("countPraise", MapUtils.getInt(readDataMap,"countPraise"));

        bundle.putString("fullNodeName", column.getFullNodeName());

        bundle.putInt("news_id", MapUtils.getInt(readDataMap,"fileId"));
        bundle.putInt("column_id", colId);

        bundle.putString("leftImageUrl",  MapUtils.getString(readDataMap,"picSmall"));

        bundle.putString("casNames", casName);
        intent.putExtras(bundle);
        appContext.startActivity(intent);
    }

    /**
     * Opens audio records. The player gets a one-item dataList holding this map with current_pos
     * 0, so only this record is queued. CollectOrHistory and headerFlag are both sent as true. The
     * screen is started for a result with request code 1001, which returns to the host activity.
     */
    protected void openAudioDetail(HashMap<String, String> readDataMap, int position) {
        int colId= MapUtils.getInt(readDataMap,"colID");
        EventSubmitUtil.getInstance(ReaderApplication.getInstance()).sendArticleClick(MapUtils.getString(readDataMap,"fileId"),casName,false);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEventStart(MapUtils.getString(readDataMap,"fileId"),column.getFullNodeName());
        ReaderApplication.getInstance().taskSubmitter.submitTask(appContext, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT,MapUtils.getString(readDataMap,"fileId"));
        Intent intent = new Intent(appContext, DetailAudioNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl",  MapUtils.getString(readDataMap,"picSmall"));
        bundle.putString("columnId", colId + "");

        MapUtils.getString(readDataMap,"extproperty");

        bundle.putInt("theNewsID", MapUtils.getInt(readDataMap,"fileId"));
        bundle.putInt("thisParentColumnId", colId);


        bundle.putInt("countPraise", MapUtils.getInt(readDataMap,"countPraise"));


        bundle.putString("fullNodeName", column.getFullNodeName());


        bundle.putInt("news_id", MapUtils.getInt(readDataMap,"fileId"));

        bundle.putInt("column_id", colId);
        bundle.putString("leftImageUrl",  MapUtils.getString(readDataMap,"picSmall"));
        intent.putExtra("current_pos", 0);
        intent.putExtra("currentColumn", column);
        intent.putExtra("headerFlag", true);
        ArrayList list = new ArrayList<>();
        list.add(readDataMap);
        intent.putExtra("dataList", list);
        intent.putExtra("CollectOrHistory", true);
        bundle.putString("casNames", casName);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1001);
    }


    /**
     * Builds and shows the delete confirmation. clearAll chooses between wiping all history and
     * deleting only selectedRecords. In the partial case the message includes the count, for
     * example "确认删除3条历史记录" when three rows are checked. When dialogBuilder is null, a new builder
     * is made from context.
     */
    public void showClearDialog(final Context context, MaterialDialog.Builder dialogBuilder, final boolean clearAll) {

        if (dialogBuilder == null) {
            dialogBuilder = new MaterialDialog.Builder(context);
        }

        // Night mode darkens the background and text. The button colors set here are replaced by
        // the theme color just before the dialog is shown.
        if (isNight) {
            if (dialogBuilder != null) {
                dialogBuilder.backgroundColor(getResources().getColor(R.color.night_1E1E1E))
                        .contentColor(getResources().getColor(R.color.night_999999))
                        .positiveColor(getResources().getColor(R.color.night_999999))
                        .negativeColor(getResources().getColor(R.color.night_999999));
            }
        }

        String title = clearAll ? "确认删除全部历史记录" : "确认删除" + selectedRecords.size() + "条历史记录";
        dialogBuilder.content(title)
                .negativeText("暂不")
                .positiveText("清空")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancelling also drops the current selection, so rows redraw unchecked
                        // and the delete button loses its count.
                        selectAll = false;
                        recordAdapter.notifyDataSetChanged();
                        selectedRecords.clear();
                        deleteButton.setText(" 删除 ");
                        dialog.cancel();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Closes the dialog first, then changes the data, and finally resets the selection
                // state and redraws once.
                dialog.cancel();
                if (clearAll) {
                    // Clear-all wipes the stored records through ReadRecordUtil and empties the
                    // in-memory list, so the redraw shows the empty state.
                    ReadRecordUtil.clearRecords();
                    dataList.clear();
                } else {
                    // Deletes each checked record from storage and removes it from dataList by
                    // equality. The size is read once, which is correct because the loop never
                    // changes selectedRecords.
                    int size = selectedRecords.size();
                    for (int i = 0; i < size; i++) {
                        ReadRecord.delete(selectedRecords.get(i));
                        dataList.remove(selectedRecords.get(i));
                    }
                }
                selectAll = false;
                selectedRecords.clear();
                deleteButton.setText(" 删除 ");
                recordAdapter.notifyDataSetChanged();
            }
        });

        // themeColor must parse as a color, otherwise parseColor throws before the dialog is
        // shown.
        dialogBuilder.positiveColor(Color.parseColor(themeColor)).negativeColor(Color.parseColor(themeColor));
        dialogBuilder.show();
    }

    @Override
    protected int getEmptyIconRes() {
        return R.drawable.empty_readhistory;
    }

    @Override
    public String getEmptyText() {
        return "暂时无阅读历史";
    }

    /**
     * Row adapter for the history list. It reads the fragment's editMode, selectAll and
     * selectedRecords while drawing rows, and calls the fragment's open methods when a row is
     * tapped.
     */
    public class ReadRecordAdapter extends BaseAdapter {

        protected Context context;
        protected List<ReadRecord> records;

        public ReadRecordAdapter(Context context, List<ReadRecord> records) {
            this.context = context;
            this.records = records;
        }

        /**
         * Replaces the list the adapter draws from and redraws. If a different list is passed in,
         * later changes to the fragment's dataList no longer reach the adapter.
         */
        public void updateRecords(List<ReadRecord> records){
            this.records = records;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so getView is never asked for a row.
            return records != null ? records.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions themselves, so a row's id changes when rows above it are
            // deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ReadRecord record = records.get(position);
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder as its tag, so views are bound only
            // once, when the row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.read_record_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 视频、音频稿件显示对应的媒体图标
            if (record.articletype == 2) {
                viewHolder.news_item_livestatus_image.setVisibility(View.VISIBLE);
                viewHolder.news_item_livestatus_image.setImageResource(R.drawable.media_icon);
            } else {
                viewHolder.news_item_livestatus_image.setVisibility(View.GONE);
            }

            // Type 15 shows the audio badge in its own image view. Each badge is shown or hidden
            // on every bind, so a recycled row never keeps a badge from its previous record.
            if (record.articletype == 15) {
                viewHolder.news_item_livestatus_audio.setVisibility(View.VISIBLE);
                viewHolder.news_item_livestatus_audio.setImageResource(R.drawable.media_icon_mp3);
            } else {
                viewHolder.news_item_livestatus_audio.setVisibility(View.GONE);
            }

            viewHolder.titleView.setText(record.title);

            viewHolder.timeView.setText(DateUtil.formatPublishTime(record.publishtime));
            // Shows only the first ;-separated tag, so "news;local" becomes "news". A blank tag
            // hides the tag view.
            String tagStr = record.tag;
            if (!StringUtils.isBlank(record.tag) && record.tag.contains(";")) {
                String[] tagArray = record.tag.split(";");
                if (tagArray != null && tagArray.length > 0) { //只取第一个标签
                    tagStr = tagArray[0];
                }
            }
            if (viewHolder.tagView != null) {
                if (!StringUtils.isBlank(tagStr)) {
                    viewHolder.tagView.setVisibility(View.VISIBLE);
                    viewHolder.tagView.setText(tagStr);
                } else {
                    viewHolder.tagView.setVisibility(View.GONE);
                }

                String tagColor = readApp.uiConfig.getThemeColor();
                if(!StringUtils.isBlank(tagColor)){
                    tagColor = readApp.uiConfig.getThemeColor();
                }

                tagColor = "#EFEFEF";

                // The tag's shape drawable uses tagColor for both fill and border, and tagColor
                // holds #EFEFEF at this point. The text color is grey from resources.
                Drawable backgroundDrawable = DrawableUtil.createShapeDrawable(Color.parseColor(tagColor),Color.parseColor(tagColor), 3, 0, 0, 4);

                viewHolder.tagView.setBackgroundDrawable(backgroundDrawable);

                viewHolder.tagView.setTextColor(appContext.getResources().getColor(R.color.text_color_999));
            }


            viewHolder.readCountView.setText(record.readCount);

            // A blank url stores "" in the glide_id tag. Any Glide load still running for this
            // recycled row's previous url then fails the equality check and does not replace the
            // logo.
            if (StringUtils.isBlank(record.imageurl)) {
                viewHolder.image.setTag(R.id.glide_id, "");
                viewHolder.image.setImageResource(R.drawable.nflogo);
                if (isGray) {
                    viewHolder.image.setColorFilter(DrawableUtil.getGrayColorFilter());
                }
            } else {
                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.news_item_image_title_space.setVisibility(View.VISIBLE);
                // The tag records which url this row now expects. Each Glide callback below
                // compares it with its own record.imageurl and drops the image if the row has
                // since been bound to another record.
                viewHolder.image.setTag(R.id.glide_id, record.imageurl);

                // 开启图片加载限制时，只有允许加载才显示网络图片
                if (ReaderApplication.getInstance().connStateHelper.connState) {
                    // With the restriction on, network images load only on Wi-Fi. On other
                    // connections the row shows the logo.
                    if (ReaderApplication.getInstance().connStateHelper.isWifi) {
                        // The isGray branch adds the library transformation to the same request.
                        // Apart from that, the two branches build identical requests.
                        if (isGray) {
                            final ViewHolder finalHolder = viewHolder;
                            Glide.with(context)
                                    .load(record.imageurl)
                                    .centerCrop()
                                    .crossFade()
                                    .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.b(appContext)})
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.nflogo)
                                    .into(new com.bumptech.glide.request.target.SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            // Guards against row recycling. If a row is bound to
                                            // url A and then to B, its tag is B, so A's late
                                            // result fails the equals check and is ignored.
                                            if (finalHolder.image.getTag(R.id.glide_id) != null && !TextUtils.isEmpty(finalHolder.image.getTag(R.id.glide_id).toString())
                                                    && finalHolder.image.getTag(R.id.glide_id).toString().equals(record.imageurl)) {
                                                finalHolder.image.setImageDrawable(resource);
                                            }
                                        }
                                    });

                        } else {
                            final ViewHolder finalHolder = viewHolder;
                            Glide.with(context)
                                    .load(record.imageurl)
                                    .centerCrop()
                                    .crossFade()
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.nflogo)
                                    .into(new com.bumptech.glide.request.target.SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            if (finalHolder.image.getTag(R.id.glide_id) != null && !TextUtils.isEmpty(finalHolder.image.getTag(R.id.glide_id).toString())
                                                    && finalHolder.image.getTag(R.id.glide_id).toString().equals(record.imageurl)) {
                                                finalHolder.image.setImageDrawable(resource);
                                            }
                                        }
                                    });
                        }

                    } else {
                        viewHolder.image.setImageResource(R.drawable.nflogo);
                    }


                } else {

                    // With the restriction off, images load on any connection, in the same gray or
                    // plain form as above.
                    if (isGray) {
                        final ViewHolder finalHolder = viewHolder;
                        Glide.with(context)
                                .load(record.imageurl)
                                .centerCrop()
                                .crossFade()
                                .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.b(appContext)})
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.nflogo)
                                .into(new com.bumptech.glide.request.target.SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        if (finalHolder.image.getTag(R.id.glide_id) != null && !TextUtils.isEmpty(finalHolder.image.getTag(R.id.glide_id).toString())
                                                && finalHolder.image.getTag(R.id.glide_id).toString().equals(record.imageurl)) {
                                            finalHolder.image.setImageDrawable(resource);
                                        }
                                    }
                                });
                    } else {
                        final ViewHolder finalHolder = viewHolder;
                        Glide.with(context)
                                .load(record.imageurl)
                                .centerCrop()
                                .crossFade()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.nflogo)
                                .into(new com.bumptech.glide.request.target.SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        if (finalHolder.image.getTag(R.id.glide_id) != null && !TextUtils.isEmpty(finalHolder.image.getTag(R.id.glide_id).toString())
                                                && finalHolder.image.getTag(R.id.glide_id).toString().equals(record.imageurl)) {
                                            finalHolder.image.setImageDrawable(resource);
                                        }
                                    }
                                });
                    }
                }
            }

            // A blank source is set to empty text so that a recycled row does not keep the
            // previous record's source.
            if(!StringUtils.isBlank(record.source)){
                viewHolder.source.setText(record.source);
            }else{
                viewHolder.source.setText("");
            }

            final ViewHolder finalHolder = viewHolder;
            // The toggle container is hidden by default and shown only in edit mode.
            viewHolder.deleteIconLayout.setVisibility(View.GONE);
            if (editMode) {
                viewHolder.deleteDefalutView.setVisibility(View.VISIBLE);
                viewHolder.deleteIconLayout.setVisibility(View.VISIBLE);
                // Select all overrides the per-row state and shows every row checked, even when
                // selectedRecords is empty.
                if (selectAll) {
                    viewHolder.deleteDefalutView.setVisibility(View.GONE);
                    viewHolder.deleteView.setVisibility(View.VISIBLE);
                    viewHolder.deleteIconLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.deleteIconLayout.setVisibility(View.VISIBLE);
                    // Otherwise each row mirrors its membership in selectedRecords, so the checked
                    // state survives scrolling and view recycling.
                    viewHolder.deleteDefalutView.setVisibility(selectedRecords.contains(record) ? View.GONE : View.VISIBLE);
                    viewHolder.deleteView.setVisibility(selectedRecords.contains(record) ? View.VISIBLE : View.GONE);
                }
            } else {
                viewHolder.deleteDefalutView.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind so they capture this row's record, not the
            // record the recycled view showed before. Checking a row adds its record and shows the
            // count, for example " 删除 (2)" after two rows are checked.
            viewHolder.deleteDefalutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.deleteDefalutView.setVisibility(View.GONE);
                    finalHolder.deleteView.setVisibility(View.VISIBLE);
                    selectedRecords.add(record);
                    deleteButton.setText(" 删除 (" + selectedRecords.size() + ")");
                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.deleteDefalutView.setVisibility(View.VISIBLE);
                    finalHolder.deleteView.setVisibility(View.GONE);
                    // Unchecking removes the record. The label returns to the plain text once
                    // nothing is left selected.
                    selectedRecords.remove(record);
                    if (selectedRecords.size() == 0) {
                        deleteButton.setText(" 删除 ");
                    } else {
                        deleteButton.setText(" 删除 (" + selectedRecords.size() + ")");
                    }
                }
            });

            // A tap anywhere on the row outside the toggles opens the record, even in edit mode.
            // Only the toggle views change the selection.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecordClick(position);
                }
            });
            return convertView;
        }

        /**
         * Acts only on records with datatype 100, which carry a JSON snapshot. Their json is
         * turned into a string map and routed by articletype. For example, type 8 goes to the link
         * web view, and a type with no case of its own, such as 0, goes to the plain article
         * screen. Records of any other datatype do nothing on tap.
         */
        private void onRecordClick(int position) {
            final ReadRecord record = records.get(position);

            // When a column is present, its source label is set to the reading-history text before
            // any detail screen opens.
            if (column != null) {
                column.setCasNames("阅读历史");
            }

            HashMap<String, String> readhistory;
            if (record.datatype == 100) {
                readhistory = MapUtils.jsonToMap(record.json);
                switch (record.articletype) {
                    case 6:
                        openLivingDetail(readhistory);
                        break;
                    case 7:
                        openLiveNews(readhistory);
                        break;
                    case 4:
                    case 8:
                    case 12:
                        openLinkWebView(readhistory);
                        break;
                    case 15:
                        openAudioDetail(readhistory, position);
                        break;
                    case 3:
                        openSpecialPage(readhistory);
                        break;
                    case 2:
                        openVideoDetail(readhistory);
                        break;
                    case 1:
                        openImageView(readhistory);
                        break;
                    default:
                        openNewsDetail(readhistory, record.imageurl);
                        break;
                }
            }
        }

        public class ViewHolder {
            @Bind(R.id.news_item_title)
            TextView titleView;
            @Bind(R.id.publish_time)
            TextView timeView;
            @Bind(R.id.tag)
            TextView tagView;
            @Bind(R.id.detail1)
            TextView readCountView;
            @Bind(R.id.source)
            TextView source;
            @Bind(R.id.news_item_image)
            ImageView image;
            @Bind(R.id.news_item_image_title_space)
            View news_item_image_title_space;
            @Bind(R.id.my_collect_item_iconlayout)
            FrameLayout deleteIconLayout;
            @Bind(R.id.my_collect_item_default)
            ImageView deleteDefalutView;
            @Bind(R.id.my_collect_item_delete)
            ImageView deleteView;
            @Bind(R.id.news_item_livestatus_image)
            ImageView news_item_livestatus_image;
            @Bind(R.id.news_item_livestatus_audio)
            ImageView news_item_livestatus_audio;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

    }
}
