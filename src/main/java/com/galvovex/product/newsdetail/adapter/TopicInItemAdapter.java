/*
 * Binds TopicInBean entries into rows with an audit state badge, title, content, publish time, up
 * to three thumbnails and a share icon. getView picks the one-, two- or three-image layout from
 * getImageUrls, which lists image urls before video cover urls. It then styles the badge by status
 * and shows praise and comment counts only for status 1. Row and more clicks send status 0 or 2 to
 * TopicAuditActivity and others to the news detail screen. Thumbnail clicks go through openMedia,
 * and sharing builds its link with buildShareUrl and buildShareParams before opening the
 * ShareUtils popup.
 */
package com.galvovex.product.newsdetail.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.TopicAuditActivity;
import com.galvovex.product.newsdetail.TopicImageViewActivity;
import com.galvovex.product.newsdetail.bean.TopicInBean;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.util.codec.ByteEncoder;
import com.galvovex.product.util.multiplechoicealbun.ImageDelActivity;
import com.galvovex.product.view.SelfadaptionRoundImageView;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TopicInItemAdapter extends BaseAdapter {
  private Context context;
  /**
   * Application singleton; supplies oneImageRatio, gray mode, app version, site id, global address
   * and the share template used when binding and sharing.
   */
  private ReaderApplication app;

  private List<TopicInBean> items;
  private boolean grayMode = false;
  private String tag = "TopicInItemAdapter";

  /**
   * Leaves context, items and app null; on such an instance only methods that use none of them,
   * like getImageUrls and formatTime, can run.
   */
  public TopicInItemAdapter() {
  }

  public TopicInItemAdapter(Context context, List<TopicInBean> items) {
    this.context = context;
    this.items = items;
    app = ReaderApplication.getInstance();

    grayMode = app.specialConfig.getTurnGray() == 1;

    // Also calls WindowUtils.setWindowAlpha on the context with 1f each time this adapter is
    // built.
    WindowUtils.setWindowAlpha(this.context, 1f);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TopicItemHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.layout_topic_attention,
              parent, false);
      holder = new TopicItemHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (TopicItemHolder) convertView.getTag();
    }

    // Every bind rereads the bean at this position, and all listeners below capture it, so a
    // recycled row acts on its current bean.
    final TopicInBean bean = items.get(position);
    // With a null bean the status stays 0, so the row is drawn as pending; the later click
    // listeners still dereference bean.
    int status = 0; // 0 待审核；  1 通过； 2 拒绝
    if(bean!=null){
      // getImageUrls never returns null, so for a non-null bean exactly one of the four size
      // branches below runs.
      List<String> imageUrls = this.getImageUrls(bean);
      holder.moreLayout.setTag(position);
      status = bean.getStatus();

      if(imageUrls!=null && imageUrls.size()==0){ // 没有图片不显示
        holder.oneImageLayout.setVisibility(View.GONE);
        holder.twoImageLayout.setVisibility(View.GONE);
        holder.threeImageLayout.setVisibility(View.GONE);
      }else if(imageUrls!=null && imageUrls.size()==1){
        holder.oneImageLayout.setVisibility(View.VISIBLE);
        holder.twoImageLayout.setVisibility(View.GONE);
        holder.threeImageLayout.setVisibility(View.GONE);

        ((SelfadaptionRoundImageView) holder.oneImage).setRatio(app.oneImageRatio);

        // The single url is an image only when the bean has at least one image; otherwise it is a
        // video cover and the play icon shows.
        if (bean.getImgUrl() != null && bean.getImgUrl().size() >= 1) {

          holder.videoIconOne.setVisibility(View.GONE);
        } else {
          holder.videoIconOne.setVisibility(View.VISIBLE);
        }

        // The single thumbnail falls back to nflogo and sets no disk cache strategy, while the
        // multi-image slots use list_image_default and DiskCacheStrategy.ALL.
        Glide.with(context)
                .load(imageUrls.get(0))
                .skipMemoryCache(false)
                .centerCrop()
                .crossFade()
                .error(R.drawable.nflogo)
                .into(holder.oneImage);
      }else if(imageUrls!=null && imageUrls.size()==2){
        holder.oneImageLayout.setVisibility(View.GONE);
        holder.twoImageLayout.setVisibility(View.VISIBLE);
        holder.threeImageLayout.setVisibility(View.GONE);

        ((SelfadaptionRoundImageView) holder.twoImageFirst).setRatio(0.86f);
        ((SelfadaptionRoundImageView) holder.twoImageSecond).setRatio(0.86f);

        // As with one url, fewer than two images means the second slot holds a video cover, so
        // videoIconTwo shows.
        if (bean.getImgUrl() != null && bean.getImgUrl().size() >= 2) {
          holder.videoIconTwo.setVisibility(View.GONE);
        } else {
          holder.videoIconTwo.setVisibility(View.VISIBLE);
        }

        Glide.with(context)
                .load(imageUrls.get(0))
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.list_image_default)
                .into(holder.twoImageFirst);

        Glide.with(context).load(imageUrls.get(1)).centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.list_image_default)
                .into(holder.twoImageSecond);
      }else if(imageUrls!=null && imageUrls.size()>=3){ //只显示前3张
        holder.oneImageLayout.setVisibility(View.GONE);
        holder.twoImageLayout.setVisibility(View.GONE);
        holder.threeImageLayout.setVisibility(View.VISIBLE);

        ((SelfadaptionRoundImageView) holder.threeImageFirst).setRatio(0.86f);
        ((SelfadaptionRoundImageView) holder.threeImageSecond).setRatio(1.8f);
        ((SelfadaptionRoundImageView) holder.threeImageThird).setRatio(1.8f);

        // Example: two images and one video give three urls, so this layout is used;
        // getImgUrl().size() is 2, below 3, so the third slot is a video cover and videoIconThree
        // shows.
        if (bean.getImgUrl() != null && bean.getImgUrl().size() >= 3) {
          holder.videoIconThree.setVisibility(View.GONE);
        } else {
          holder.videoIconThree.setVisibility(View.VISIBLE);
        }

        Glide.with(context)
                .load(imageUrls.get(0))
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.list_image_default)
                .into(holder.threeImageFirst);

        Glide.with(context)
                .load(imageUrls.get(1))
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.list_image_default)
                .into(holder.threeImageSecond);

        Glide.with(context)
                .load(imageUrls.get(2))
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.list_image_default)
                .into(holder.threeImageThird);
      }
    }

    // 设置状态
    if(status==0){ // 待审核
      holder.stateLayout.setBackgroundColor(Color.parseColor("#ffebe5f9"));
      holder.stateIcon.setImageResource(R.drawable.img_topic_wait_audit);
      holder.stateText.setTextColor(Color.parseColor("#9270E7"));
      holder.stateText.setText("待审核");

      holder.numberLayout.setVisibility(View.GONE);
    }else if(status == 1){ // 通过
      holder.stateLayout.setBackgroundColor(Color.parseColor("#ffcde8f9"));
      holder.stateIcon.setImageResource(R.drawable.img_topic_pass);
      holder.stateText.setTextColor(Color.parseColor("#0499F3"));
      holder.stateText.setText("已通过");

      holder.numberLayout.setVisibility(View.VISIBLE);
      // Counts above 9999 show as "9999+": 10000 becomes "9999+" while 9999 stays "9999".
      String start = "" + bean.getCountPraise();
      String praiseCount=bean.getCountPraise() > 9999 ? "9999+" : start;
      String end = "" + bean.getCountDiscuss();
      String commentCount=bean.getCountDiscuss() > 9999 ? "9999+" : end;

      holder.likeCount.setText(praiseCount);
      holder.commentCount.setText(commentCount);
    }else if(status == 2){ // 拒绝
      holder.stateLayout.setBackgroundColor(Color.parseColor("#fffee4dd"));
      holder.stateIcon.setImageResource(R.drawable.img_topic_refuse);
      holder.stateText.setTextColor(Color.parseColor("#F15A30"));
      holder.stateText.setText("未通过");

      holder.numberLayout.setVisibility(View.GONE);
    }

    if(bean!=null){
        holder.title.setText(bean.getTopic());
        holder.content.setText(bean.getContent());

      // Each bind replaces the row's previous global layout listener, and the listener removes
      // itself once it has run.
      ViewTreeObserver o = holder.content.getViewTreeObserver();
      if (holder.layoutListener != null) {
        o.removeGlobalOnLayoutListener(holder.layoutListener);
      }
      holder.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // Removing itself first limits the check to one run per bind, and the identity check
          // keeps it from clearing a listener that a newer bind has already installed.
          holder.content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          if (holder.layoutListener == this) {
            holder.layoutListener = null;
          }
          //获取文字的总长度
          TextPaint paint = holder.content.getPaint();
          paint.setTextSize(holder.content.getTextSize());
          // Waiting for layout matters because getWidth() is 0 before it. The test compares the
          // text's single-line width with four times the view width. Example: a 300 px view and
          // text measuring 1500 px give 1500 > 1200, so the more icon shows and moreLayout is
          // hidden.
          int textWidth = (int) paint.measureText(bean.getContent());
          //设置内容
          holder.content.setText(bean.getContent());

          //判断文字总长度是否大于四行
          if (textWidth > holder.content.getWidth() * 4) {
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.moreLayout.setVisibility(View.INVISIBLE);
          }else{
            holder.moreIcon.setVisibility(View.INVISIBLE);
            // With short text, moreLayout shows only when the bean has more than three images;
            // video covers are not counted here.
            if(bean.getImgUrl()!=null && bean.getImgUrl().size()>3){
              holder.moreLayout.setVisibility(View.VISIBLE);
            }else{
              holder.moreLayout.setVisibility(View.INVISIBLE);
            }
          }
        }
      };
      o.addOnGlobalLayoutListener(holder.layoutListener);


    }


    // A null bean or a null time gives an empty string, so no time is set.
    String pubTimeStr = bean == null ? "" : formatTime(bean.getPubTime(), "MM-dd HH:mm");
    if (!TextUtils.isEmpty(pubTimeStr)) {
      holder.publishTime.setText(pubTimeStr);
    }

    // 点击item
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        //未通过  审核中
        if (bean.getStatus() == 0 || bean.getStatus() == 2) {  // 待审核  未通过
          openTopicAudit(bean);
        }else{ //审核通过
          openNewsDetail(bean);
        }

      }
    });

    // 分享点击事件
    holder.shareIcon.setVisibility(View.VISIBLE);
    holder.shareIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shareTopic(view, bean);
      }
    });

    // Slot indexes passed to openMedia follow the order of getImageUrls: the first, second and
    // third thumbnails of a layout pass 0, 1 and 2.
    holder.oneImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        openMedia(bean.getTopic(),bean, 0);
      }
    });

    holder.twoImageFirst.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        openMedia(bean.getTopic(),bean, 0);
      }
    });

    holder.twoImageSecond.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        openMedia(bean.getTopic(),bean, 1);
      }
    });

    holder.threeImageFirst.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        openMedia(bean.getTopic(),bean, 0);
      }
    });

    holder.threeImageSecond.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        openMedia(bean.getTopic(),bean, 1);
      }
    });

    holder.threeImageThird.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        openMedia(bean.getTopic(),bean, 2);
      }
    });

    holder.moreIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 点击更多
        if (bean.getStatus() == 0 || bean.getStatus() == 2) {  // 待审核  未通过
          openTopicAudit(bean);
        }else{ //审核通过
          openNewsDetail(bean);
        }
      }
    });

    holder.moreLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 点击更多
        if (bean.getStatus() == 0 || bean.getStatus() == 2) {  // 待审核  未通过
          openTopicAudit(bean);
        }else{ //审核通过
          openNewsDetail(bean);
        }
      }
    });



    // Runs after the status styling so gray mode overrides the badge colors; the filter goes on
    // all six thumbnails whether or not their layout is visible.
    if (grayMode) {
      holder.stateIcon.setColorFilter(DrawableUtil.getGrayFilter());
      holder.stateLayout.setBackgroundColor(Color.parseColor("#999999"));
      holder.stateText.setTextColor(Color.WHITE);

      holder.oneImage.setColorFilter(DrawableUtil.getGrayFilter());

      holder.twoImageFirst.setColorFilter(DrawableUtil.getGrayFilter());
      holder.twoImageSecond.setColorFilter(DrawableUtil.getGrayFilter());

      holder.threeImageFirst.setColorFilter(DrawableUtil.getGrayFilter());
      holder.threeImageSecond.setColorFilter(DrawableUtil.getGrayFilter());
      holder.threeImageThird.setColorFilter(DrawableUtil.getGrayFilter());
    }
    return convertView;
  }

  /**
   * Copies image urls first, then one cover url per video, keeping duplicates; e.g. images [a, b]
   * and one video with cover c give [a, b, c]. A null bean gives an empty list.
   */
  public List<String> getImageUrls(TopicInBean bean){
    List<String> imageUrls = new ArrayList<>();
    if(bean!=null && bean.getImgUrl()!=null && bean.getImgUrl().size()>0){
      for (String url:bean.getImgUrl()){
        imageUrls.add(url);
      }
    }

    if(bean!=null && bean.getVideos()!=null && bean.getVideos().size()>0){
      for (TopicInBean.TopicVideo video:bean.getVideos()){
        imageUrls.add(video.getPicUrl());
      }
    }

    return imageUrls;
  }


  /**
   * position indexes getImgUrl(); when it lies past the images, the slot shows a video cover and
   * the first video opens. Example: one image and one video use the two-image layout, so tapping
   * the second slot passes 1, which is not below size 1, and the video branch runs.
   */
  public void openMedia(String topic, TopicInBean bean, int position) {
    // A null image list is treated as empty, so the topic's videos can still open.
    if(bean!=null){
      if (bean.getImgUrl() != null && bean.getImgUrl().size() > position) {//图片

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTopic", true);
        bundle.putString("topicTitle", topic);
        bundle.putString("topicImageUrl", "");

        // The whole image list and the tapped index go to TopicImageViewActivity; the cast throws
        // unless the list's runtime class is Serializable.
        bundle.putSerializable("topicArrayList", (Serializable) bean.getImgUrl());
        bundle.putInt("topicImgPosition", position);
        intent.putExtras(bundle);
        intent.setClass(context, TopicImageViewActivity.class);
        context.startActivity(intent);
      } else {//视频
        if(bean.getVideos()==null || bean.getVideos().size()==0){
          return;
        }
        String videoUrl = bean.getVideos().get(0).getUrl();
        Intent intent = new Intent(context, ImageDelActivity.class);
        intent.putExtra("mediaType", "video");
        intent.putExtra("position", 0);
        intent.putExtra("path", bean.getVideos().get(0).getPicUrl());
        intent.putExtra("videoPath", videoUrl);
        intent.putExtra("qaDetailFlag", true);
        context.startActivity(intent);
      }
    }



  }


  // 跳转到新闻详情
  public void openNewsDetail(TopicInBean data){
    // Sends the whole bean as a Serializable "data" extra with isTopic true, while openTopicAudit
    // sends only "data".
    Intent intent_activity = new Intent(context, NewsDetailService.NewsDetailActivity.class);

    Bundle bundle = new Bundle();
    bundle.putBoolean("isTopic", true);
    bundle.putSerializable("data", data);
    intent_activity.putExtras(bundle);//这部分依然是bundle传递的数据
    context.startActivity(intent_activity);
  }

  // 跳转到审核页面
  public void openTopicAudit(TopicInBean data){
    Intent intent_activity = new Intent(context, TopicAuditActivity.class);

    Bundle bundle = new Bundle();
    bundle.putSerializable("data", data);
    intent_activity.putExtras(bundle);//这部分依然是bundle传递的数据
    context.startActivity(intent_activity);
  }

  /**
   * DateFormat.format accepts a Number and treats it as epoch milliseconds in the default time
   * zone; e.g. the pattern "MM-dd HH:mm" gives month-day then 24-hour time. A new formatter is
   * built on every call.
   */
  public String formatTime(Long pubTime, String fortmat) {

    if (pubTime == null) {
      return "";
    }
    SimpleDateFormat formatter = new SimpleDateFormat(fortmat);
    String dateStr = formatter.format(pubTime);
    return dateStr;
  }


  /**
   * Prefers the bean's short url plus the app version, then the share template's url2 with an
   * encoded data parameter, and otherwise returns an empty string. bean must be non-null, because
   * its short url is read first.
   */
  public String buildShareUrl(TopicInBean bean){
    String shareLinkUrl = "";
    if (!StringUtils.isBlank(bean.getUrlShorter())) {
      shareLinkUrl = bean.getUrlShorter() + "?appVersion=" + app.appVersion;
    } else if (null != app && null != app.templateConfig && !StringUtils.isBlank(app.templateConfig.getShareTemplate().getUrl2())) {
      shareLinkUrl = app.templateConfig.getShareTemplate().getUrl2() + "?data=" + buildShareParams(bean.getFileId() + "",true, bean);
    }

    return shareLinkUrl;
  }

  /**
   * Builds a JSON object of fixed and bean-derived fields and encodes its bytes, taken in the
   * platform default charset, with ByteEncoder. If anything throws, the trace is printed and an
   * empty string is returned, so the link ends in "?data=".
   */
  private String buildShareParams(String topicID, boolean isShare, TopicInBean bean) {
    String param = "";

    try {
      JsonObject parameters = new JsonObject();
      parameters.addProperty("articleId", 0);
      parameters.addProperty("rootUrl", app.globalAddress);
      parameters.addProperty("articleType", 10);
      parameters.addProperty("colId", 0);
      parameters.addProperty("siteId", app.siteId);
      parameters.addProperty("linkId", bean.getRootID());
      parameters.addProperty("isShare", isShare);
      parameters.addProperty("systemType", 0);
      parameters.addProperty("appVersion", app.appVersion);
      parameters.addProperty("userId", bean.getUserID());
      parameters.addProperty("userName",bean.getUserName());
      parameters.addProperty("appId",context.getString(R.string.app_Id));
      parameters.addProperty("subId",topicID);

      param = ByteEncoder.encode(parameters.toString().getBytes());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return param;
  }

  /**
   * Title is the topic and the summary its content; the picture is only the first image url, with
   * video covers never used. When no link can be built, an empty link string is passed on.
   */
  public void shareTopic(View parent, TopicInBean bean) {
    if (bean == null) return;

    String shareLinkUrl = buildShareUrl(bean);

    String qaTitle = "";
    String content = bean.getContent();
    if(content!=null){
      content = content.toString();
    }
    String qaPictureUrl = "";

    String shareTitle = bean.getTopic();

    if(null != bean && null != bean.getImgUrl() && 0 < bean.getImgUrl().size()){
      qaPictureUrl = bean.getImgUrl().get(0).toString();
    }

    ShareUtils.getInstance(context).showSharePopup( //调用shareUtil里面的showSharePopup方法弹出分享框
            context,
            parent,
            grayMode,
            app,
            shareTitle, //话题标题
            content, //summary 话题内容
            qaTitle,
            "",
            qaPictureUrl,//share_iamge_url 图片
            shareLinkUrl,//share_url  地址
            -1,
            bean.getFileId(),//话题ID
            "");
  }

  /**
   * Looks up every row view once per inflated row; layoutListener holds the listener currently
   * attached for this row so the next bind can remove it.
   */
  private class TopicItemHolder {

    LinearLayout stateLayout;
    ImageView stateIcon;
    TextView stateText;

    TextView title;
    TextView content;
    ImageView moreIcon;
    RelativeLayout oneImageLayout;
    ImageView oneImage;

    LinearLayout twoImageLayout;
    ImageView twoImageFirst;
    ImageView twoImageSecond;

    LinearLayout threeImageLayout;
    ImageView threeImageFirst;
    ImageView threeImageSecond;
    ImageView threeImageThird;

    LinearLayout bottomLayout;
    TextView publishTime;
    LinearLayout numberLayout;
    TextView commentCount;
    TextView likeCount;

    ImageView videoIconOne;
    ImageView videoIconTwo;
    ImageView videoIconThree;
    RelativeLayout moreLayout;
    ImageView shareIcon;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public TopicItemHolder(View view) {
      stateLayout = (LinearLayout) view.findViewById(R.id.ll_audit_state);
      stateIcon = (ImageView) view.findViewById(R.id.img_audit_state);
      stateText = (TextView) view.findViewById(R.id.tv_audit_state);

      title = (TextView) view.findViewById(R.id.topic_item_title);
      content = (TextView) view.findViewById(R.id.topic_item_content);
      moreIcon = (ImageView) view.findViewById(R.id.img_content_more);
      oneImageLayout = (RelativeLayout) view.findViewById(R.id.ll_topic_attention_one);
      oneImage = (ImageView) view.findViewById(R.id.img_topic_attention_one);

      twoImageLayout = (LinearLayout) view.findViewById(R.id.ll_topic_attention_two);
      twoImageFirst = (ImageView) view.findViewById(R.id.img_topic_attention_two_first);
      twoImageSecond = (ImageView) view.findViewById(R.id.img_topic_attention_two_second);

      threeImageLayout = (LinearLayout) view.findViewById(R.id.ll_topic_attention_three);
      threeImageFirst = (ImageView) view.findViewById(R.id.img_topic_attention_three_first);
      threeImageSecond = (ImageView) view.findViewById(R.id.img_topic_attention_three_second);
      threeImageThird = (ImageView) view.findViewById(R.id.img_topic_attention_three_third);

      bottomLayout = (LinearLayout) view.findViewById(R.id.topic_attention_item_bottom);
      publishTime = (TextView) view.findViewById(R.id.topic_attention_publish_time);
      numberLayout = (LinearLayout) view.findViewById(R.id.ll_topic_bottom_number);
      commentCount = (TextView) view.findViewById(R.id.topic_attention_commit_number);
      likeCount = (TextView) view.findViewById(R.id.topic_attention_like_number);

      videoIconOne = (ImageView) view.findViewById(R.id.img_topic_video_icon_one);
      videoIconTwo = (ImageView) view.findViewById(R.id.img_topic_video_icon_two);
      videoIconThree = (ImageView) view.findViewById(R.id.img_topic_video_icon_three);
      moreLayout = (RelativeLayout) view.findViewById(R.id.rl_more);
      shareIcon = (ImageView) view.findViewById(R.id.image_topic_share);
    }
  }
}
