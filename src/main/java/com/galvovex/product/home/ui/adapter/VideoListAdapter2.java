/*
 * Binds a list of video news rows, each a string map, into list rows that hold an embedded video
 * player, a tag badge, a comment-count badge, a praise control and a share button. Each row is
 * bound through a view holder, whose player listener reports start and stop back to the adapter so
 * it knows the playing row and player. As the list scrolls, onScroll stops that player once its
 * row leaves the visible range, unless it is full screen. Row clicks open DetailVideoActivity with
 * a bundle built from the row map. Praise clicks submit through NewsDetailRepository and record
 * the result in a content provider. The constructor registers the adapter on EventBus so that
 * full-screen string events reach the current player.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.cache.NewsReadHelper;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.model.PraiseStore;
import com.galvovex.product.provider.PriseProvider;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.ActivityUtils;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.BackgroundUtils;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.util.codec.ByteEncoder;
import com.galvovex.product.widget.ListViewOfNews;
import com.galvovex.product.widget.TagTextView;
import com.galvovex.product.widget.TypefaceTextViewInCircle;
import com.galvovex.product.widget.listvideo.VideoSuperPlayer;

import com.google.gson.JsonObject;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Also serves as the list's scroll listener, so onScroll can stop the playing row when it scrolls
 * away.
 */
public class VideoListAdapter2 extends ArrayAdapter implements
		AbsListView.OnScrollListener {

    /**
     * Rows are read through MapUtils with keys such as title, fileId, videoUrl, countPraise and
     * duration. getCount, getRow and getView read this field, and setData replaces it.
     */
    private List<HashMap<String, String>> dataList = null;
    private Activity activity = null;
    private Column column = null;
    private String casNames = "";
    ReaderApplication app = null;

    ListViewOfNews listView = null;
    /**
     * -1 means no row is playing. The player listener in bind sets it to the bound row's position,
     * and onScroll resets it.
     */
    private int playingPosition = -1;
    private boolean isPlaying;
    /**
     * Holds the player of the row that last reported a start. stopVideo, pauseVideo, isFullScreen,
     * releasePlayer and getVideoFullScreen act only on this player and do nothing while it is
     * null.
     */
    public JCVideoPlayerStandard currentPlayer;
    /**
     * Set just before each openNewsDetail call: true from the share button, false from a row click
     * or a repeat praise click. It is passed on as the "isFromList" extra.
     */
    private boolean isFromList=false;

    /**
     * Set once in the constructor from specialConfig.getTurnGray() == 1. It drives the gray colors
     * in bind. It is separate from app.nightMode, which getView uses for the row background.
     */
    private boolean isNightMode = false;
    /**
     * Shared by all rows and re-resolved on every bind, so the last bind decides the value seen by
     * later code.
     */
    public String themeColor = "#D24844";
    /**
     * Set by praise(). Its callbacks only react while this is non-null.
     */
    private Call praiseCall = null;
    /**
     * Running praise count for the latest praise() call. The success callback increments it and
     * writes it back into the row map.
     */
    private int praiseCount = 0;
    private String userId = "0";

    private String userName = "0";
    private int columnId = 0;

    /**
     * bind appends the row's player on every call, so rebinding a recycled row adds its player
     * again.
     */
    private List<Object> playerList = new ArrayList<Object>();

    /**
     * Returns the row map from dataList instead of the item held by the ArrayAdapter base.
     */
    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    /**
     * Registers on EventBus first, so getVideoFullScreen receives events for as long as the
     * adapter is registered. casNames stays "" when column is null. Even so, openNewsDetail and
     * share read column directly and need it to be non-null. userId, userName and columnId are
     * only used for the share payload. The window alpha is set to 1.0f, which makes the window
     * fully opaque.
     */
    public VideoListAdapter2(Activity context, List<HashMap<String, String>> dataList, Column column, ListViewOfNews listView, String userId, String userName, int columnId) {
        super(context, 0, dataList);
        EventBus.getDefault().register(this);
        inflater = LayoutInflater.from(context);
        this.userId = userId;
        this.userName = userName;
        this.columnId = columnId;
        this.dataList = dataList;
        this.activity = context;
        this.column = column;
        if (this.column != null)
            this.casNames = this.column.getCasNames();
        app = ReaderApplication.getInstance();
        this.listView = listView;
        isNightMode = app.specialConfig.getTurnGray() == 1;
        WindowUtils.setWindowAlpha(activity, 1.0f);
    }

    public void setData(List<HashMap<String, String>> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Assigned in the constructor from the activity's context. It is used only to inflate
     * newslist_videocolumn_item.
     */
    private final LayoutInflater inflater;

    @Override
    public int getCount() {
        return dataList.size();
    }

    public HashMap<String, String> getRow(int position) {
        return dataList.get(position);
    }

    /**
     * The row position is the id, so ids are not stable after setData.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // When there is no data or the position is out of range, convertView is handed back
        // untouched without binding.
        if (dataList == null||position>=dataList.size())
            return convertView;
        BackgroundUtils.applyStyle(activity, convertView, app.getTypeface());
        // A missing tag marks a view that has no holder yet. Only then is the layout inflated, the
        // holder built and styleItemBackground run, so background styling happens once per created
        // view.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.newslist_videocolumn_item, parent,
                    false);
            ViewHolder holder = new ViewHolder();
            holder.itemBackground = (FrameLayout) convertView.findViewById(R.id.layout_video_item_bg);
            holder.commentButton = (FrameLayout) convertView.findViewById(R.id.img_btn_commont_viewer);
            holder.videoPlayer= (JCVideoPlayerStandard) convertView.findViewById(R.id.jcvideo_videoview);

            holder.tipsView = (TypefaceTextViewInCircle) convertView.findViewById(R.id.textview_video_tips);
            holder.praiseCountView = (TypefaceTextViewInCircle)convertView.findViewById(R.id.tv_video_praise_num);
            holder.praiseIcon = (ImageView)convertView.findViewById(R.id.img_video_praise);
            holder.praiseLayout = (FrameLayout)convertView.findViewById(R.id.layout_video_praise);


            holder.cardView = (LinearLayout) convertView
                    .findViewById(R.id.news_item_cardview);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.imagelist_tv);
            holder.abstractView = (TextView) convertView
                    .findViewById(R.id.news_item_abstract);
            holder.coverImage = (ImageView) convertView
                    .findViewById(R.id.iamgelist_iv1);
            holder.readCountView = (TextView) convertView
                    .findViewById(R.id.listvideo_readcount);
            holder.commentCountView = (TextView) convertView
                    .findViewById(R.id.listvideo_commentCount);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.listvideo_time);
            holder.sourceView = (TextView) convertView
                    .findViewById(R.id.listvideo_source);
            holder.tagView = (TagTextView) convertView.findViewById(R.id.tv_newsitem_tag);
            holder.videoIcon = convertView
                    .findViewById(R.id.video_icon);
            holder.videoView = (VideoSuperPlayer) convertView
                    .findViewById(R.id.item_video_view);
            // Looked up by the same id as commentButton, so both fields hold one view. Hiding
            // commentButton when discussion is closed also hides this click target.
            holder.shareButton = (FrameLayout) convertView
                    .findViewById(R.id.img_btn_commont_viewer);
            holder.shareImage = (ImageView) convertView.findViewById(R.id.video_share_img);
            holder.lengthView = (TextView) convertView.findViewById(R.id.video_length);
            styleItemBackground(holder);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Reapplied on every bind because a recycled view may still carry the other mode's color.
        if(app!=null&&app.nightMode){
            holder.itemBackground.setBackgroundColor(activity.getResources().getColor(R.color.night_1E1E1E));
        }else {
            holder.itemBackground.setBackgroundColor(activity.getResources().getColor(R.color.background));
        }

        if(holder.videoPlayer!=null){
            holder.videoPlayer.G();
        }

        // The position is passed so the player listener can report which row started playing.
        holder.bind(dataList.get(position), activity, convertView, app,position);
        return convertView;
    }

    /**
     * Builds the card background drawable once per holder. On Lollipop and later it is a
     * RippleDrawable whose ripple colors come from a ColorStateList: the pressed state gets
     * background_list and every other state gets gray. Its content is a solid cardBgColor with no
     * mask. On older versions a StateListDrawable shows background_list when focused and
     * cardBgColor otherwise.
     */
    public void styleItemBackground(ViewHolder holder) {
        try {

            if (holder.backgroundDrawable == null) {
                int normalColor = activity.getResources().getColor(R.color.background_list);
                int pressedColor = activity.getResources().getColor(R.color.gray);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    int[] colors = new int[] {normalColor, pressedColor};
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{}

                    };

                    ColorStateList colorList = new ColorStateList(states, colors);
                    holder.backgroundDrawable = new RippleDrawable(colorList, new ColorDrawable(app.cardBgColor), null);
                } else {
                    holder.backgroundDrawable = new StateListDrawable();
                    ((StateListDrawable) holder.backgroundDrawable).addState(
                            new int[]{ android.R.attr.state_focused },
                            activity.getResources().getDrawable(R.color.background_list)
                            );

                    ((StateListDrawable) holder.backgroundDrawable).addState(
                            new int[]{},
                            new ColorDrawable(app.cardBgColor)
                    );
                }

                holder.cardView.setBackgroundDrawable(holder.backgroundDrawable);
            }
            // In card mode the card gets cardMargin on the left, top and right and 0 at the
            // bottom. For example, a cardMargin of 12 gives (12, 12, 12, 0). Outside card mode the
            // layout params are left as inflated.
            if (app.cardMode) {
                if (holder.cardView != null) {
                    int magin = app.cardMargin;
                    FrameLayout.LayoutParams layoutParams =
                            new FrameLayout.LayoutParams(holder.cardView.getLayoutParams());
                    layoutParams.setMargins(
                            magin,
                            magin,
                            magin,
                            0
                    );
                    holder.cardView.setLayoutParams(layoutParams);
                } else {
                    FrameLayout.LayoutParams layoutParams =
                            new FrameLayout.LayoutParams(holder.cardView.getLayoutParams());
                    layoutParams.setMargins(
                            0,
                            0,
                            0,
                            0
                    );
                    holder.cardView.setLayoutParams(layoutParams);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Declared as an inner class, so bind and its listeners read and write adapter state such as
     * themeColor, playingPosition, currentPlayer and isFromList.
     */
    class ViewHolder {

        FrameLayout praiseLayout;
        ImageView praiseIcon;
        TextView praiseCountView;
        TextView tipsView;
        JCVideoPlayerStandard videoPlayer;
        FrameLayout commentButton;

        FrameLayout itemBackground;
        Drawable backgroundDrawable = null;
        TextView titleView = null;
        ImageView coverImage = null;
        TextView abstractView = null;
        TextView timeView = null;
        TextView readCountView = null;
        TextView commentCountView = null;
        TextView sourceView = null;
        TagTextView tagView=null;

        LinearLayout cardView = null;

        VideoSuperPlayer videoView = null;
        View videoIcon = null;
        View shareButton = null;
        ImageView shareImage = null;

        TextView lengthView = null;

        public void bind(final HashMap<String, String> map, final Context context, View view, final ReaderApplication app,final int position) {
            // themeColor resolves in three steps. A non-empty configured color wins, night mode
            // then forces #999999, and any value whose last '#' is not at index 0 falls back to
            // #D24844. For example, "#1A2B3C" is kept, while "1A2B3C" (lastIndexOf -1) and
            // "#12#34" (lastIndexOf 3) both fall back.
            if (app.uiConfig != null) {
                String color = app.uiConfig.getThemeColor();
                if (!StringUtils2.isEmpty(color)) {
                    themeColor = app.uiConfig.getThemeColor();
                }
            }
            if (isNightMode)
                themeColor = "#999999";
            if (themeColor.lastIndexOf("#") != 0) {
                themeColor = "#D24844";
            }
            String title = MapUtils.getString(map, "title");
            String tag = MapUtils.getString(map, "tag");

            // The text view is filled but hidden. The title is also passed to the player further
            // down.
            titleView.setText(title);
            titleView.setVisibility(View.GONE);
            // Only the first ';'-separated segment is shown. For example, "Hot;Live" becomes
            // "Hot". ";" splits into an empty array, because trailing empty strings are dropped,
            // so it becomes "". A blank tag also becomes "", and the badge is then hidden.
            if(!StringUtils.isBlank(tag)){
                if(tag.contains(";")){
                    String tags[]=tag.split(";");
                    if(tags!=null&&tags.length>0){
                        tag=tags[0];
                    }else{
                        tag="";
                    }

                }
            }else{
                tag="";
            }

            if(tipsView!=null&&!StringUtils.isBlank(tag)){
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(tag);
            }else{
                tipsView.setVisibility(View.GONE);
                tipsView.setText("");
            }

            if(isNightMode){
                tipsView.setBackgroundResource(R.drawable.video_tips_bg_gray);
            }

            //新闻是否允许评论，0 允许 1 不允许
            int countClosed = Integer.parseInt(MapUtils.getInt(map, "discussClosed") + "");
            if (countClosed == 1) {
                commentButton.setVisibility(View.GONE);
            } else {
                commentButton.setVisibility(View.VISIBLE);
            }


            // Resolved once per bind and captured by the click listeners, so every click uses the
            // cover URL from bind time.
            final String coverUrl = getCoverUrl(map);

            // Read count, time and source are always hidden in this layout. Of the meta views,
            // only the comment count is filled in.
            readCountView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            sourceView.setVisibility(View.GONE);

            setMetaText(commentCountView, 1, map);

            // The duration is shown by the player through lengthStr instead of this view.
            lengthView.setVisibility(View.GONE);

            // All four color blocks use the same rule: #999999 in night mode, otherwise the
            // configured theme color, or #D24844 when none is set. Start and end colors are
            // therefore equal. Unlike themeColor, the configured value goes straight to
            // Color.parseColor, which throws IllegalArgumentException on a malformed string.
            String colorValue;
            if (app.uiConfig == null || StringUtils.isBlank(app.uiConfig.getThemeColor())) {
                if (!isNightMode)
                    colorValue = "#D24844";
                else
                    colorValue = "#999999";
            } else {
                if (!isNightMode)
                    colorValue = app.uiConfig.getThemeColor();
                else
                    colorValue = "#999999";
            }
            int startColor = Color.parseColor(colorValue);

            if (app.uiConfig == null || StringUtils.isBlank(app.uiConfig.getThemeColor())) {
                if (!isNightMode)
                    colorValue = "#D24844";
                else
                    colorValue = "#999999";
            } else {
                if (!isNightMode)
                    colorValue = app.uiConfig.getThemeColor();
                else
                    colorValue = "#999999";
            }
            int endColor = Color.parseColor(colorValue);
            int color = 0;
            float left = 0f;
            float right = 0f;
            float jiao = 40f;
            // The comment-count badge is built with jiao 40. The tag badge below uses the same
            // call with jiao 10.
            Drawable drawable = DrawableUtil.createDrawable(startColor, endColor, color, left, right, jiao);


            commentCountView.setBackgroundDrawable(drawable);
            commentCountView.setTextColor(Color.WHITE);

            if (app.uiConfig == null || StringUtils.isBlank(app.uiConfig.getThemeColor())) {
                if (!isNightMode)
                    colorValue = "#D24844";
                else
                    colorValue = "#999999";
            } else {
                if (!isNightMode)
                    colorValue = app.uiConfig.getThemeColor();
                else
                    colorValue = "#999999";
            }
            int startColor2 = Color.parseColor(colorValue);

            if (app.uiConfig == null || StringUtils.isBlank(app.uiConfig.getThemeColor())) {
                if (!isNightMode)
                    colorValue = "#D24844";
                else
                    colorValue = "#999999";
            } else {
                if (!isNightMode)
                    colorValue = app.uiConfig.getThemeColor();
                else
                    colorValue = "#999999";
            }
            int endColor2 = Color.parseColor(colorValue);
            int color2= 0;
            float left2= 0f;
            float right2= 0f;
            float jiao2= 10f;
            Drawable drawable2 = DrawableUtil.createDrawable(startColor2, endColor2, color2, left2, right2, jiao2);

            // This replaces any background set on tipsView earlier in bind.
            tipsView.setBackgroundDrawable(drawable2);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFromList=false;
                    openNewsDetail(titleView, abstractView, map, coverUrl);
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFromList=true;
                    openNewsDetail(titleView, abstractView, map, coverUrl);
                }
            });
            // Opens the share popup for this row instead of the detail screen.
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(view, map, coverUrl);
                }
            });
            final String fileId = MapUtils.getString(map, "fileId");
            // countPraise should be a plain integer string. A blank, missing or non-numeric value
            // is treated as 0.
            int parsedPraise = 0;
            try {
                parsedPraise = Integer.parseInt(MapUtils.getString(map, "countPraise"));
            } catch (NumberFormatException e) {
            }
            final int countPraise = parsedPraise;
            // Keyed by fileId as a string. It decides the icon shown at bind time.
            boolean isPraised=PraiseStore.getInstance().isPraised(""+fileId);
            updatePraiseView(praiseIcon,praiseCountView,countPraise,isPraised);

            // The praised state is checked again at click time. A row that is not yet praised
            // submits a praise, and one that is already praised opens the detail screen. Because
            // praise() is only reached with isPraise false, its "already praised" toast is never
            // shown from this path.
            praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean  isPraise=PraiseStore.getInstance().isPraised(""+fileId);
                    if(!isPraise){
                        praise(activity,praiseCountView,praiseIcon,isPraise,fileId,casNames,countPraise,map);
                    }else{
                        isFromList=false;
                        openNewsDetail(titleView, abstractView, map, coverUrl);
                    }
                }
            });

            // Marks the row as read as soon as it is bound, when the read helper is available.
            if (NewsReadHelper.isAvailable(context)) {
                NewsReadHelper.markNewsRead(activity, context, MapUtils.getInt(map, "fileId"));
            }


            String keyWord ="";
            try {
                int copyRight = Integer.valueOf(MapUtils.getString(map, "copyRight"));
                if(copyRight==1){
                    keyWord = "原创";
                }
            }catch (Exception e){

            }

            String videoPath = map.get("videoUrl");

            // A duration of 0 or less keeps "00:00". Larger values are formatted by
            // DateUtil.formatDuration.
            int length = MapUtils.getInt(map, "duration");

            String lengthStr = "00:00";
            if (length>0){
                lengthStr = DateUtil.formatDuration(length);
            }

            playerList.add(videoPlayer);
            videoPlayer.setOnBackLinstener(new JCVideoPlayerStandard.b() {
                @Override
                public void a(boolean isFullScreen) {
                }
            });
            // In list mode the back button is hidden. getVideoFullScreen switches it on again when
            // a "1" event arrives.
            videoPlayer.setBackbtShowOrHide(false);
            videoPlayer.setVideoColumn(true);
            videoPlayer.setVideoTimeLength(lengthStr);
            videoPlayer.a(title, keyWord,themeColor);
            videoPlayer.setNewsId(String.valueOf(fileId));
            videoPlayer.a(videoPath, 0, "");

            // The cover loads with center crop, cross-fade, full disk caching and nflogo on error,
            // and night mode adds an extra bitmap transformation. A blank cover URL shows
            // list_image_default instead.
            if (!StringUtils.isBlank(coverUrl)) {
                if(isNightMode){
                    Glide.with(context).load(coverUrl).centerCrop().crossFade().bitmapTransform(new jp.wasabeef.glide.transformations.b(context)).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nflogo).into(videoPlayer.aB);
                }else{
                    Glide.with(context).load(coverUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nflogo).into(videoPlayer.aB);
                }

            } else {
                videoPlayer.aB.setImageResource(R.drawable.list_image_default);
            }
            JCVideoPlayerStandard.ab=false;

            // Playback start records this row's player and position in the adapter. Playback stop
            // clears isPlaying and playingPosition but leaves currentPlayer as it is.
            videoPlayer.setJCVideoPlayerListener(new JCVideoPlayer.a_2() {

                @Override
                public void a(boolean isPlaying) {
                    // ActivityUtils.sendAudioUpdateBroadcasts runs for both the start and the stop event,
                    // before the adapter state is updated.
                    ActivityUtils.sendAudioUpdateBroadcasts(context);
                    if (isPlaying) {
                        VideoListAdapter2.this.isPlaying = true;
                        currentPlayer = videoPlayer;
                        playingPosition = position;
                        lengthView.setVisibility(View.GONE);

                    } else {
                        VideoListAdapter2.this.isPlaying = false;
                        playingPosition = -1;
                    }

                }
            });
        }

        /**
         * Maps a meta code to text: 0 is the formatted publish time, 1 the comment count, 2 the
         * click count plus 次播放, 3 the source or the app name, and 5 the formatted duration. Any
         * other code leaves the text null. A null or blank result hides the view. bind only uses
         * code 1.
         */
        public void setMetaText(TextView metaView, int meta, HashMap<String, String> map) {
            String metaText = null;
            switch (meta) {
                case 5: {
                    int length = MapUtils.getInt(map, "duration");
                    if (length > 0) {
                        metaText = DateUtil.formatDuration(length);
                    }
                    break;
                }
                case 2:
                    metaText = MapUtils.getString(map, "countClick") + "次播放";
                    break;
                case 3:
                    metaText = MapUtils.getString(map, "source");
                    if (StringUtils.isBlank(metaText)) {
                        metaText = activity.getResources().getString(R.string.app_name);
                    }
                    break;
                case 0:
                    metaText = DateUtil.formatTime(MapUtils.getString(map,"publishtime"));
                    break;
                case 1:
                    // 加入评论数
                    metaText = MapUtils.getString(map,"countDiscuss");
                    // For example, "0" becomes "" (view hidden), "1500" becomes "999+" and "42"
                    // stays "42". A non-numeric count throws NumberFormatException out of bind.
                    if (!StringUtils.isBlank(metaText) && Integer.parseInt(metaText) == 0)
                        metaText = "";
                    else if (!StringUtils.isBlank(metaText) && Integer.parseInt(metaText) > 999) {
                        metaText = "999+";


                    }
                    break;
            }
            if (metaView != null) {
                if (!StringUtils.isBlank(metaText)) {
                    metaView.setText(metaText);
                    metaView.setVisibility(View.VISIBLE);
                } else {
                    metaView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Tries picMiddle, then picBig, then picSmall, and returns the first non-blank one. If all
         * three are blank, the picSmall value is returned as it is.
         */
        String getCoverUrl(HashMap<String, String> map) {
            String coverUrl = MapUtils.getString(map, "picMiddle");
            if (StringUtils.isBlank(coverUrl)) {
                coverUrl = MapUtils.getString(map, "picBig");
            }
            if (StringUtils.isBlank(coverUrl)) {
                coverUrl = MapUtils.getString(map, "picSmall");
            }
            return coverUrl;
        }
    }

    /**
     * Nothing is done on scroll state changes. All playback handling is in onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 是否在滚块过程中停播
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The visible range is compared after subtracting 1 from both ends. For example, with
        // positions 3 to 8 visible, a playing position between 2 and 7 is kept, while 1 or 8 stops
        // it. A full-screen player is never stopped here. After a stop, notifyDataSetChanged
        // rebinds the visible rows.
        if (playingPosition < listView.getFirstVisiblePosition() - 1
                || playingPosition > listView.getLastVisiblePosition() - 1) {
            if (isPlaying && (currentPlayer == null || currentPlayer != null && !currentPlayer.getFullScreenFlag())) {

                playingPosition = -1;
                isPlaying = false;
                if (currentPlayer != null)
                    currentPlayer.E();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Only isPlaying is cleared. currentPlayer and playingPosition stay set.
     */
    public void stopVideo() {
        if (currentPlayer != null) {
            currentPlayer.E();
            isPlaying = false;

        }
    }

    /**
     * Leaves isPlaying and playingPosition unchanged.
     */
    public void pauseVideo() {
        if (currentPlayer != null) {
            currentPlayer.q();
        }
    }

    public boolean isFullScreen() {
        if (currentPlayer != null) {
            return currentPlayer.getFullScreenFlag();
        }
        return false;
    }

    /**
     * After the player calls, currentPlayer is set to null. stopVideo, pauseVideo and isFullScreen
     * then do nothing until another row starts playing.
     */
    public void releasePlayer() {
        if (currentPlayer != null) {
            currentPlayer.M.removeCallbacksAndMessages(null);
            currentPlayer.E();
            currentPlayer.w();
            currentPlayer.u();
            currentPlayer = null;
            isPlaying = false;
        }
    }

    /**
     * Reports the click to EventSubmitUtil and ArticleStatsManager before starting
     * DetailVideoActivity. The bundle carries fileId under both "theNewsID" and "news_id", and the
     * cover URL under both "imageUrl" and "leftImageUrl". "totalCounter" is the current row count.
     * column must be non-null here.
     */
    protected void openNewsDetail(TextView titleView, TextView abstractView,
                                  HashMap<String, String> map, String leftImageUrl) {
        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(map, "fileId"), casNames, false);
        // 统计点击量
        ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(MapUtils.getString(map, "fileId"), 0, 0, null);
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putString("imageUrl", leftImageUrl);
        mBundle.putString("columnId", "" + column.getColumnId());
        MapUtils.getString(map, "extproperty");
        mBundle.putBoolean("isScore", false);
        mBundle.putInt("totalCounter", dataList.size());
        mBundle.putInt("theNewsID", MapUtils.getInt(map, "fileId"));
        // 当前列表的column id
        mBundle.putInt("thisParentColumnId", column.getColumnId());
        mBundle.putInt("countPraise", (int) MapUtils.getInt(map, "countPraise"));
        mBundle.putString("thisParentColumnName", column.getColumnName());
        mBundle.putString("fullNodeName", column.getFullNodeName());
        mBundle.putInt("news_id",MapUtils.getInt(map, "fileId"));
        mBundle.putInt("column_id", column.getColumnId());
        mBundle.putString("leftImageUrl", leftImageUrl);
        mBundle.putInt("countPraise", (int) MapUtils.getInt(map, "countPraise"));

        mBundle.putBoolean("isFromList", isFromList);
        mBundle.putString("casNames", casNames);
        mBundle.putString("sharePic", MapUtils.getString(map, "sharePic"));
        mBundle.putString("shareContent", MapUtils.getString(map, "shareContent"));

        intent.putExtras(mBundle);
        intent.setClass(activity, DetailVideoActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returns "" for a null map and also when MapUtils throws.
     */
    public String getShortUrl(HashMap<String, String> map) {
        if (map == null)
            return "";
        String url = "";
        try {
            url = MapUtils.getString(map, "urlShorter");
        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }

        return url;
    }

    /**
     * A non-blank short URL wins and gets the app version appended. For example, "s/abc" with
     * version 7 becomes "s/abc?appVersion=7". Otherwise the template's url2 gets "?data=" plus the
     * encoded payload. "" is returned when there is no template URL.
     */
    public String getShareUrl(HashMap<String, String> map) {
        String url = "";
        String shortUrl = getShortUrl(map);
        if (!StringUtils.isBlank(shortUrl)){
            return shortUrl + "?appVersion=" + app.appVersion;
        }
        if (app == null || app.templateConfig == null
                || StringUtils.isBlank(app.templateConfig.getShareTemplate().getUrl2()))
        {
            return url;
        }
        url = app.templateConfig.getShareTemplate().getUrl2() + "?" + "data="
                + encodeShareParams(true, map);
        return url;
    }


    /**
     * Builds a JSON payload from the row, the column and the user, then passes its bytes in the
     * platform default charset to ByteEncoder.encode. fileId and articleType must be integer
     * strings. Any exception, including parse failures, is printed and gives "".
     */
    private String encodeShareParams(boolean isShare, HashMap<String, String> map) {
        String params = "";
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("articleId", Integer.parseInt(MapUtils.getString(map, "fileId")));
            jsonObject.addProperty("rootUrl", app.globalAddress);
            jsonObject.addProperty("articleType", Integer.parseInt(MapUtils.getString(map, "articleType")));//#文章类型
            jsonObject.addProperty("colId", columnId);
            jsonObject.addProperty("siteId", app.siteId);
            jsonObject.addProperty("linkId", 0);
            jsonObject.addProperty("isShare", isShare);
            jsonObject.addProperty("systemType", 0);
            jsonObject.addProperty("appVersion", app.appVersion);
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("userName", userName);
            jsonObject.addProperty("appId", activity.getString(R.string.app_Id));
            params = ByteEncoder.encode(jsonObject.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The share text prefers shareContent and falls back to subtitle. The picture prefers sharePic
     * over the passed imageUrl. newsId fills both id arguments. column must be non-null.
     */
    public void share(View v, HashMap<String, String> map, String imageUrl) {
        if (map == null)
            return;
        int newsId = MapUtils.getInt(map, "fileId");
        String itemColumnName = column.getFullNodeName();
        String url2 = getShareUrl(map);
        String subtitle = map.get("subtitle");
        String title = map.get("title");
        String attAbstract = map.get("attAbstract");
        String shareContent = map.get("shareContent");
        String picShare = map.get("sharePic");
        String shareContent1 = subtitle;
        if (subtitle != null) {
            try {
                shareContent1 = subtitle.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!StringUtils.isBlank(shareContent)) {
            shareContent = shareContent;
        } else {
            shareContent = shareContent1;
        }
        if (!StringUtils.isBlank(picShare)) {
            imageUrl = picShare;
        }


        ShareUtils.getInstance(activity).showSharePopup(
                activity,
                v,
                isNightMode,
                app,
                title,
                shareContent,
                attAbstract,
                "",
                imageUrl,
                url2,
                newsId,
                newsId,
                casNames
        );
    }

    /**
     * Receives every String posted on the default EventBus. Only "1" (show back button) and "0"
     * (hide it) act on the current player. Any other string, or a null player, does nothing.
     */
    @Subscribe
    public void getVideoFullScreen(String isFullScreen) {
        if (StringUtils.isBlank(isFullScreen))
            return;
        if (isFullScreen.equals("1")) {
            if (currentPlayer != null){
                currentPlayer.setBackbtShowOrHide(true);
                currentPlayer.setVideoColumn(true);
            }

        } else if (isFullScreen.equals("0")) {
            if (currentPlayer != null){
                currentPlayer.setBackbtShowOrHide(false);
                currentPlayer.setVideoColumn(true);

            }

        }
    }




    /**
     * The activity must be a BaseActivity because of the cast. With no account the uid "0" is
     * sent. A success reply counts only when the body is exactly "true". In that case the news id
     * is inserted into PriseProvider, the count is raised by one, and the new count is written
     * into the row map so the next bind shows it.
     */
    private void praise(final Activity activity, final TextView commentCountView, final ImageView praiseIcon, boolean isPraise, final String newsId, final String casName, final int countPraise, final HashMap<String, String> map) {
        praiseCount = countPraise;

        if (!isPraise) {
            Account account = ((BaseActivity) activity).loadAccount();
            praiseCall = NewsDetailRepository.getInstance().submitEvent(
                    account != null ? account.getMember().getUid() : "0", "" + newsId, 0, new EpaperCallback<String>() {

                        @Override
                        public void onSuccess(String object) {
                            if (praiseCall != null) {
                                if (object != null && object.equals("true")) {

                                    EventSubmitUtil.getInstance(app).reportLike("" + newsId, casName);
                                    Uri uri = PriseProvider.CONTENT_URI;
                                    ContentValues values = new ContentValues();
                                    values.put("PRISED_NEWSID", newsId);
                                    activity.getContentResolver().insert(uri, values);
                                    praiseCount += 1;
                                    updatePraiseView(praiseIcon,commentCountView,praiseCount,true);
                                    MapUtils.put(map, "countPraise", String.valueOf(praiseCount));
                                    ToastUtil.showShort(activity, activity.getResources().getString(R.string.prise_sucess));
                                } else
                                    ToastUtil.showShort(activity, activity.getResources().getString(R.string.prise_failed));
                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(String errorCode) {

                            if (praiseCall != null) {
                                ToastUtil.showShort(activity, activity.getResources().getString(R.string.prise_failed));
                            }
                        }
                    });
        } else {
            ToastUtil.showShort(activity, "您已经点过赞了");
        }
    }

    /**
     * Positive counts are shown and capped, so 5 shows "5" and 1000 shows "999+". The praised icon
     * is tinted gray in night mode. A count of 0 or less always shows the plain icon and hides the
     * count, whatever isPraised is.
     */
    public void updatePraiseView(ImageView praiseIcon ,TextView praiseCountView,int count,boolean isPraised){
        if(count>0){
            praiseCountView.setVisibility(View.VISIBLE);
            if(count>999){
                praiseCountView.setText("999+");
            }else{
                praiseCountView.setText(""+count);
            }
            if(isPraised){
                praiseIcon.setImageResource(R.drawable.great_cancel_button);
                if (isNightMode) {
                    praiseIcon.setColorFilter(DrawableUtil.grayFilter());
                }
            }else{
                praiseIcon.setImageResource(R.drawable.great_button);
            }
        }else{
            praiseIcon.setImageResource(R.drawable.great_button);
            praiseCountView.setVisibility(View.GONE);
        }
    }

}
