/*
 * Builds the rows of a live-room list from LivingResponse.MainEntity entries, choosing each row's
 * layout from the type of its first attachment. Text rows (type 0) come from getLivingItemView,
 * which inflates one view per fileId, keeps it in viewCache and wires an audio play button. Other
 * rows reuse the ListView's recycled view through its ViewHolder tag and then show either a video
 * player or an image grid. Image grids get an ImageGridAdapter that is cached per fileId behind
 * soft references. The audio fields playingAnim, previousAudioLayout and isPlaying are shared by
 * every row, so starting one clip stops the one that was playing.
 */
package com.galvovex.product.newsdetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.activity.ImageGalleryActivity;
import com.galvovex.product.activity.VideoViewActivity;
import com.galvovex.product.newsdetail.bean.DetailVideoPlayEvent;
import com.galvovex.product.newsdetail.bean.LivingResponse;
import com.galvovex.product.util.ActivityUtils;
import com.galvovex.product.util.AudioPlayerUtil;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.view.NewUIRoundImageView;

import org.greenrobot.eventbus.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  直播室适配器
 */
public class LivingListAdapter extends BaseAdapter {
    private static String TAG = "DetailLivingListAdapter";

    private Context context;
    private ArrayList<LivingResponse.MainEntity> entities;
    private CardAdapterHost cardAdapter ;
    private Drawable iconBackground;

    /**
     * Animation view of the row whose audio was last started; set to null while a stop is in
     * progress and read again by the completion callback.
     */
    private View playingAnim;
    /**
     * Animation view that was playing before the latest tap; if it matches the newly tapped one
     * while isPlaying is true, the tap is treated as a stop.
     */
    private View previousAudioLayout;
    /**
     * Set true when a clip starts; cleared on completion or when the same row is tapped again to
     * stop it.
     */
    private boolean isPlaying;

    /**
     * Keyed by fileId; soft references let the collector drop grid adapters under memory pressure,
     * and getImageAdapter rebuilds any that were dropped.
     */
    HashMap<Integer, SoftReference<ImageGridAdapter>> adapterCache = new HashMap<Integer, SoftReference<ImageGridAdapter>>();
    /**
     * Keyed by fileId and holding strong references, so each text row is inflated once and
     * returned for that item whatever convertView the ListView passes in.
     */
    HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    /**
     * Compared with the first attachment's type; typeText and typeNone are both 0, so a type-0 row
     * goes through getLivingItemView and then through the typeNone case, which hides its grid.
     */
    final int typeCount = 3;
    final  int typeText = 0;
    final  int typeVideo = 2;
    final  int typeImage = 1;
    final  int typeNone = 0;

    /**
     * Parsed with Color.parseColor on every icon tint, so it has to be a form that method accepts,
     * such as "#RRGGBB" or "#AARRGGBB".
     */
    private String colorHex = "";
    private int selectedIndex = 0;
    private boolean grayMode = false;       // 是否开启灰色模式

    /**
     * context is cast to Activity and its Application to ReaderApplication, so any other context
     * fails here; gray mode is read once, and the list is kept by reference, so later changes show
     * after notifyDataSetChanged.
     */
    public LivingListAdapter(Context context, ArrayList<LivingResponse.MainEntity> entities, String colorHex) {
        this.context = context;
        this.entities = entities;
        this.colorHex = colorHex;
        grayMode = ((ReaderApplication)((Activity) context).getApplication()).specialConfig.getTurnGray() == 1;
    }

    public void setCardAdapter(CardAdapterHost adapter) {
        this.cardAdapter = adapter;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never reached.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int i) {
        return entities == null ? null : entities.get(i);
    }


    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return typeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the first attachment's type, or -1 when there are none; for attachments [image
        // type 1, video type 2] the row is 1 and is drawn as an image grid.
        List<LivingResponse.MainEntity.AttachmentsEntity>attachments = entities.get(position).getAttachments();

        return attachments==null||attachments.size()<=0?-1
                :(attachments.get(0).getType());
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        final LivingResponse.MainEntity item = entities.get(position);
        String audioURL = item.getAudioUrl();
        ViewHolder holder = null;

        // Text rows ignore the passed view and take the fileId-cached view, whose holder has the
        // audio fields filled in.
        if (type == typeText){
            view = getLivingItemView(position, item);
            holder = (ViewHolder) view.getTag();
        }else{
            // A view is reused only if it carries a holder tag; otherwise a fresh grid layout is
            // inflated and its holder is built below.
            if (view != null && view.getTag() != null) {
                holder = (ViewHolder) view.getTag();
                holder.videoPlayer.u();
            } else {
                view = View.inflate(context, R.layout.detail_living_list_item_grid, null);
                holder = new ViewHolder();
                holder.headImage = (NewUIRoundImageView) view.findViewById(R.id.see_detail_living_list_item_head);
                holder.nameText = (TextView) view.findViewById(R.id.see_detail_living_list_item_name2);
                holder.timeText = (TextView) view.findViewById(R.id.see_detail_living_list_item_comment_time);
                holder.contentText = (TextView) view.findViewById(R.id.see_detail_living_list_item_comment_content);
                holder.gridView = (GridView) view.findViewById(R.id.see_detail_living_list_item_comment_gridview);
                holder.dateText = (TextView) view.findViewById(R.id.see_detail_living_list_item_comment_date);
                holder.onePosLayout = (LinearLayout) view.findViewById(R.id.one_pos_layout);
                holder.timeIcon = (ImageView) view.findViewById(R.id.see_detail_living_list_item_time_icon); // 圆点
                holder.lineImage = (ImageView) view.findViewById(R.id.left_item_splite_img); // 竖线
                holder.deleteImage = (ImageView) view.findViewById(R.id.detail_living_delete);
                holder.videoPlayer = (JCVideoPlayerStandard) view.findViewById(R.id.see_detail_living_list_item_jcvideo_view);

                holder.videoPlayer.a(true);
                view.setTag(holder);
            }
        }

        // Every attachment URL, in attachment order, captured by the grid click listener so the
        // gallery can page through all of them.
        final ArrayList<String> urls = getAttachmentUrls(position);

        holder.timeText.setText(item.getPublishtime());
        // Empty content is hidden rather than left alone, so a recycled view does not keep the
        // previous row's text.
        if(!StringUtils2.isEmpty(item.getContent())){
            holder.contentText.setText(item.getContent());
            holder.contentText.setVisibility(View.VISIBLE);
        }else{
            holder.contentText.setVisibility(View.GONE);
        }

        // Source types 0 and 1 get the chair icon, 2 the comment head; any other value leaves the
        // head and name as they were, which on a reused view belong to the previous row.
        switch (item.getSourceType()) {
            case 0:
                holder.headImage.setImageResource(R.drawable.live_chair);
                // String concatenation turns a null user into the text "null" instead of throwing.
                holder.nameText.setText(""+item.getUser());
                break;
            case 1:
                holder.headImage.setImageResource(R.drawable.live_chair);
                holder.nameText.setText(""+item.getUser());
                break;
            case 2:
                holder.headImage.setImageResource(R.drawable.comment_icon_head);
                holder.nameText.setText(""+item.getUser());
                break;
            default:
                break;
        }

        // When a user icon URL exists, it replaces the placeholder set above, goes through the b
        // transformation and falls back to comment_icon_head on error.
        String url = item.getUserIcon();
        if(!StringUtils2.isEmpty(url)){
            Glide.with(context).load(url).centerCrop().crossFade().bitmapTransform(new Transformation[] { new jp.wasabeef.glide.transformations.b(context) })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.comment_icon_head)
                    .into(holder.headImage);
        }

        if(grayMode){
            ((NewUIRoundImageView)holder.headImage).setImageGray(true);
        }

        switch (type){
            case typeNone:
                holder.gridView.setVisibility(View.GONE);
                break;
            case typeVideo:
                List<LivingResponse.MainEntity.AttachmentsEntity> attachments = item.getAttachments();

                // Only the first attachment is played; the grid is hidden so that the player takes
                // its place.
                if(attachments.size() > 0){
                    holder.gridView.setVisibility(View.GONE);
                    holder.videoPlayer.setVisibility(View.VISIBLE);
                    String videoUrl = attachments.get(0).getUrl();
                    holder.videoPlayer.a(videoUrl,0, new Object[]{""});
                    holder.videoPlayer.setVideoColumn(true);
                    holder.videoPlayer.setHideTimeLength(true);
                    holder.videoPlayer.setBackbtShowOrHide(false);
                    // The first attachment's video picture goes into the player's aB view, with
                    // nflogo shown if loading fails.
                    Glide.with(context).load(attachments.get(0).getVideoPicPath()).centerCrop().crossFade().error(R.drawable.nflogo).into(holder.videoPlayer.aB);
                    // Entering fullscreen posts a DetailVideoPlayEvent; the audio update broadcast
                    // is sent on every fullscreen change, entering or leaving.
                    holder.videoPlayer.setJCVideoPlayerListener(new JCVideoPlayer.a_2() {//设置JCVideoPlayer的全屏事件回调的接口
                        @Override
                        public void a(boolean isFullscreen) {
                            if (isFullscreen) {
                                EventBus.getDefault().post(new DetailVideoPlayEvent());
                            }
                            ActivityUtils.sendAudioUpdateBroadcasts(context);
                        }
                    });
                    if(grayMode){
                        holder.videoPlayer.aB.setColorFilter(DrawableUtil.getGrayFilter());
                    }
                }

                break;
            case typeImage:
                int imgCount = item.getAttachments().size();
                if(imgCount > 0){
                    holder.gridView.setVisibility(View.VISIBLE);

                    // A cached adapter is returned for this fileId if still alive; the attachment
                    // list is only used when a new adapter is created.
                    final ImageGridAdapter adapter = getImageAdapter(item.getFileId(), item.getAttachments());
                    // One image gets a single full-width column at ratio level 1; two or more use
                    // three columns at level 3, so two images fill two of three cells.
                    if(imgCount >= 3){
                        holder.gridView.setNumColumns(3);
                        adapter.setRatioByLevel(3);
                    }else{
                        if(imgCount == 2){
                            holder.gridView.setNumColumns(3);
                            adapter.setRatioByLevel(3);
                        }else {
                            holder.gridView.setNumColumns(1);
                            adapter.setRatioByLevel(1);
                        }
                    }
                    // Final copy of the holder so the anonymous listener can pass it on.
                    final ViewHolder mHolder = holder;
                    holder.gridView.setAdapter(adapter);
                    // The tapped cell's index selects from item's attachments; type 1 opens the
                    // gallery with all urls and that index, type 2 opens VideoViewActivity with
                    // the one URL.
                    holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                            LivingResponse.MainEntity.AttachmentsEntity selected = item.getAttachments().get(index);
                            Intent intent = new Intent();
                            if (selected.getType() == 1) {
                                intent.setClass(context, ImageGalleryActivity.class);
                                intent.putStringArrayListExtra("urls", urls);
                                intent.putExtra("position", index);
                            } else if (selected.getType() == 2) {
                                intent.setClass(context, VideoViewActivity.class);
                                intent.putExtra("url", selected.getUrl());
                                intent.putExtra("position", index);
                                onAttachmentSelected(index, mHolder);
                            }
                            context.startActivity(intent);
                        }
                    });

                }else{
                    holder.gridView.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }

        // Works out whether this row starts a new day: the date is the first 11 characters of
        // publishtime and the time is characters 11 to 15; lastDate stays null when the previous
        // row has the same date.
        String lastDate = null;
        String cmtDate = null;
        try{
            cmtDate = item.getPublishtime().substring(0, 11);
            String cmtTime = item.getPublishtime().substring(11, 16);
            int prevIndex = position - 1;

            if(prevIndex >= 0){
                LivingResponse.MainEntity lastItem = entities.get(prevIndex);
                String prevDate = lastItem.getPublishtime().substring(0, 11);
                String prevTime = lastItem.getPublishtime().substring(11, 16);

                if(!cmtDate.equals(prevDate)){
                    lastDate = cmtDate;
                }

                if(!cmtTime.equals(prevTime)){

                }
            }else{
                // The first row always starts a day.
                lastDate = cmtDate;
            }

        }catch (Exception e){
            // 已取到当前日期时仍按当前日期显示
            lastDate = cmtDate;
            e.printStackTrace();
        }
        // Replaces the raw publish time set near the top with DateUtil's formatted form.
        holder.timeText.setText(DateUtil.formatPublishTime(entities.get(position).getPublishtime()));
        // Every row first gets the tinted full dot; a row that starts a day swaps it for the
        // tinted half dot, while the date text stays hidden in both cases.
        applyIconBackground(R.drawable.live_doc, holder.timeIcon) ;
        if(lastDate != null){
            holder.dateText.setText(lastDate);
            holder.dateText.setVisibility(View.GONE); // 隐藏左侧刻度值
            holder.timeIcon.setBackgroundResource(R.drawable.live_doc_half); // 左侧刻度为一半的标志
            applyIconBackground(R.drawable.live_doc_half, holder.timeIcon);
        }else{
            holder.dateText.setVisibility(View.GONE);
        }

        // The vertical line is tinted with colorHex on every bind.
        applyIconBackground(R.drawable.live_line, holder.lineImage) ; // 左侧的竖线

        // A click listener makes the row clickable, so it takes the tap itself instead of passing
        // it to the ListView as an item click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * Loads the resource, tints it with colorHex and sets it as the view's background;
     * iconBackground only keeps the result of the most recent call.
     */
    private void applyIconBackground(int icon, ImageView iconImg){
        Resources res =  context.getResources();
        Drawable t_icon =  res.getDrawable(icon);
        iconBackground = DrawableUtil.tintDrawable(t_icon, Color.parseColor(colorHex));
        iconImg.setBackgroundDrawable(iconBackground);
    }

    /**
     * Text rows fill the audio fields, and other rows fill videoPlayer and onePosLayout; a field
     * left unset by one path is null in that holder.
     */
    private class ViewHolder {
        ImageView headImage; // 直播室用户头像
        ImageView timeIcon; // 小圆点
        ImageView lineImage; // 竖线
        TextView nameText; // 用户姓名
        TextView timeText; // 直播的时间
        TextView dateText; // 左侧的刻度值
        TextView contentText; // 具体直播内容
        GridView gridView; // 使用GridView显示
        View audioLayout; // 语音图层
        TextView recorderTime; // 语音持续时间
        View recorderLength; // 语音
        LinearLayout onePosLayout; // layout
        ImageView deleteImage; // 删除
        JCVideoPlayerStandard videoPlayer; // 视频载体
    }

    /**
     * On a cache miss it inflates the grid layout, fills the holder, binds the audio duration and
     * play handler, then stores the view by fileId; on a hit nothing is rebound, so the duration
     * shown is the one from the first bind.
     */
    private View getLivingItemView(int position, final LivingResponse.MainEntity item){
        View view = viewCache.get(item.getFileId());
        ViewHolder holder;
        if(view == null) {
            view = View.inflate(context, R.layout.detail_living_list_item_grid, null);
            holder = new ViewHolder();
            holder.headImage = (NewUIRoundImageView) view.findViewById(R.id.see_detail_living_list_item_head);
            holder.nameText = (TextView) view.findViewById(R.id.see_detail_living_list_item_name2);
            holder.timeText = (TextView) view.findViewById(R.id.see_detail_living_list_item_comment_time);
            holder.contentText = (TextView) view.findViewById(R.id.see_detail_living_list_item_comment_content);
            holder.gridView = (GridView) view.findViewById(R.id.see_detail_living_list_item_comment_gridview);
            holder.dateText = (TextView) view.findViewById(R.id.see_detail_living_list_item_comment_date);
            holder.timeIcon = (ImageView) view.findViewById(R.id.see_detail_living_list_item_time_icon);
            holder.lineImage = (ImageView) view.findViewById(R.id.left_item_splite_img);
            holder.deleteImage = (ImageView) view.findViewById(R.id.detail_living_delete);

            /* 语音影响 */
            holder.audioLayout = view.findViewById(R.id.audio_layout);
            holder.audioLayout.setVisibility(View.VISIBLE);
            holder.recorderTime = (TextView)view.findViewById(R.id.recorder_time);
            holder.recorderTime.setText(DateUtil.formatDuration(item.getAudioDuration()));
            holder.recorderLength = view.findViewById(R.id.recorder_length);
            // Tap A when idle: A starts and isPlaying is true. Tap A again: A is reset and
            // stopped, then previous equals A and isPlaying is true, so only the flag clears. Tap
            // B while A plays: A is stopped and B starts.
            holder.recorderLength.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playingAnim != null) {
                        previousAudioLayout = playingAnim;
                        playingAnim.setBackgroundResource(R.drawable.adj);
                        playingAnim = null;
                        AudioPlayerUtil.stop();
                    }
                    // Here view is the tapped recorderLength view, not the row, so the animation
                    // is looked up beneath the tapped view.
                    playingAnim = view.findViewById(R.id.id_recorder_anim);

                    if(previousAudioLayout == playingAnim &&isPlaying){
                        isPlaying = false;
                        return;
                    }
                    playingAnim.setBackgroundResource(R.drawable.play);
                    // The play background is cast to AnimationDrawable, so R.drawable.play must be
                    // an animation-list.
                    AnimationDrawable animationDrawable = (AnimationDrawable)playingAnim.getBackground();
                    animationDrawable.start();
                    isPlaying = true;
                    AudioPlayerUtil.play(item.getAudioUrl(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // Resets whatever view playingAnim holds when the clip ends, which is
                            // the current field value at that moment.
                            isPlaying = false;
                            playingAnim.setBackgroundResource(R.drawable.adj);
                        }
                    });
                }
            });
            view.setTag(holder);
            viewCache.put(entities.get(position).getFileId(), view);
        }

        return view;
    }

    /**
     * Reuses the adapter if its soft reference is still alive; otherwise it builds a new one from
     * data, caches it under key, and logs which path it took.
     */
    private ImageGridAdapter getImageAdapter(int key,List data){
        SoftReference<ImageGridAdapter> softAdapter = adapterCache.get(key);
        ImageGridAdapter adapter= null;
        if(softAdapter != null){
            adapter = softAdapter.get();
            if(adapter != null){
                LogUtil.log("getImageAdapter,id = "+key+" Not null ,softAdapter = "+softAdapter+" ,mapsize = "+adapterCache.size());
            }
        }

        if(adapter == null){
            adapter = new ImageGridAdapter(context, data);

            softAdapter = new SoftReference<ImageGridAdapter>(adapter);
            adapterCache.put(key, softAdapter);
            LogUtil.log("getImageAdapter,id = "+key+" null ,softAdapter = "+softAdapter+" ,mapsize = "+adapterCache.size());
        }
        return adapter;
    }

    /**
     * Returns the attachment URLs in list order, or an empty list when the item has no
     * attachments.
     */
    public ArrayList<String> getAttachmentUrls(int position){
        ArrayList<String> urls = new ArrayList<>();
        List<LivingResponse.MainEntity.AttachmentsEntity> attachments =  entities.get(position).getAttachments();
        if(attachments != null){
            for(int i=0; i<attachments.size(); i++){
                urls.add(i, attachments.get(i).getUrl());
            }
        }
        return urls;
    }

    /**
     * 选中一个附件的时候的回调
     * @param index  当前附件在附件列表的索引
     */
    private void onAttachmentSelected(int index, ViewHolder holder){
    }

    /**
     * Has no methods; setCardAdapter accepts any implementation.
     */
    public interface CardAdapterHost {
    }

}
