package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.cache.NewsReadHelper;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;
import com.galvovex.product.memberCenter.api.TripleValueHolder;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.view.WenJuanScoreView;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.video.SpannableBuilder;
import com.galvovex.product.view.SelfadaptionRoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This list adapter binds news rows of many styles. The style comes from the viewType field, and
 * per-row data comes from string maps. Countdown timers for vote rows are also kept per position
 * in countDownTimers.
 */
public class NewsListAdapter extends ArrayAdapter implements WenJuanScoreView {

    Activity activity;
    Context context;
    public int viewType;
    final int layoutSummary;
    final int layoutBody;
    final int layoutHeader;
    final int layoutFooter;
    final int layoutPlayIcon;
    final int layoutFooterTwo;
    final int layoutDivider;
    final int layoutMedia;
    final int layoutLabel;
    final int defaultColumnId;
    final int layoutTag;
    final int layoutCount;
    final int layoutImage;
    final int layoutImage3;
    final int layoutExtra;
    final int layoutImage2;
    final int layoutImage4;
    final int itemCount;
    final int layoutPicCount;
    final int layoutDuration;
    final int layoutDurationIcon;
    final int layoutLive;
    final int layoutPlayIcon2;
    final int layoutVote;
    final int layoutAttention;
    private boolean isLoading;
    private boolean nightMode;
    private boolean autoPlay;
    private boolean fromSubscribeList;
    private String columnName;
    private int followCount;
    private SparseArray<CountDownTimer> countDownTimers;
    private boolean isNightMode;
    private int selectedFileId;
    private final NewsColumnListFragment columnFragment;
    private int currentIndex;
    private Column column;

    public interface ItemListener {
        void onItemClick(int position, int columnId);
    }

    // 根据 图片状态设定内容；
    private class ViewHolder {
        Drawable iconDrawable = null;
        TextView titleView = null;//标题
        TextView summaryView = null;
        LinearLayout dateLayout = null;
        ImageView imageView = null;//图片
        TextView authorView = null;
        TextView countLabel = null;
        TextView commentView = null;
        TextView commentLabel = null;
        TextView dateView = null;
        LinearLayout bottomLayout = null;
        TextView sourceView = null;
        LinearLayout mediaLayout = null;
        View clickMask = null;
        ImageView leftImage = null;
        ImageView mediaIconMp3 = null;
        TextView leftText = null;

        TextView durationView = null;
        ImageView durationIcon = null;
        TextView dateView2 = null;
        View dividerA = null;
        View divider = null;
        ViewHolder holder = this;

        View divider2 = null;
        // 填充item视图的不同样式
        public void bindView(final HashMap<String, String> map, final Context context, View convertView, final ReaderApplication application, final int viewType, final ArrayList<HashMap<String, String>> list, final int position) {
            // divider2 exists only in some layouts; its colour follows the application's night
            // flag.
            if(divider2!=null){
                if(application!=null&&application.nightMode){
                    divider2.setBackgroundColor(NewsListAdapter.this.context.getResources().getColor(R.color.night_404040));
                }else{
                    divider2.setBackgroundColor(NewsListAdapter.this.context.getResources().getColor(R.color.background_list));
                }
            }

            String titleStr = MapUtils.getString(map, "title");
            String sourceText = MapUtils.getString(map, "tag");
            MapUtils.getString(map, "videoUrl");
            // The theme colour is passed to Color.parseColor below, so it must be a parseable
            // colour string.
            String color = application.uiConfig.getThemeColor();
            String copyright="";
            try{
                int copyRightInt = Integer.valueOf(MapUtils.getString(map,"copyRight")) ;
                if (copyRightInt==1){
                    copyright ="原创";
                }
            }catch (Exception e){

            }
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
                // When the item is original, the label is prepended with two spaces and coloured
                // with the theme colour through a link span. The title is needed too; with an
                // empty title the text is left unchanged.
                if (!TextUtils.isEmpty(copyright)&&!android.text.TextUtils.isEmpty(titleStr)) {
                    String  otherStr = copyright + "  " + titleStr;
                    List<SpannableBuilder.LinkSpanItem> linkSpanItems1 = new ArrayList<>();
                    int copyright_start = Color.parseColor(color);
                    int copyright_end = Color.parseColor(color);
                    linkSpanItems1.add(new SpannableBuilder.LinkSpanItem(copyright, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, copyright_start, copyright_end, 5, false, true));

                    CharSequence cbiaoqian = SpannableBuilder.build(context, otherStr, linkSpanItems1);
                    titleView.setText(cbiaoqian);
                } else if (!android.text.TextUtils.isEmpty(titleStr)) {
                    titleView.setText(titleStr);
                }
            }
            //标题部分

            if (summaryView != null) {
                // summaryView gets the same text as the title; its visibility is decided later.
                if (!TextUtils.isEmpty(copyright)&&!android.text.TextUtils.isEmpty(titleStr)) {
                    String  otherStr = copyright + "  " + titleStr;
                    List<SpannableBuilder.LinkSpanItem> linkSpanItems1 = new ArrayList<>();
                    int copyright_start = Color.parseColor(color);
                    int copyright_end = Color.parseColor(color);
                    linkSpanItems1.add(new SpannableBuilder.LinkSpanItem(copyright, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, copyright_start, copyright_end, 5, false, true));

                    CharSequence cbiaoqian = SpannableBuilder.build(context, otherStr, linkSpanItems1);
                    summaryView.setText(cbiaoqian);
                } else if (!android.text.TextUtils.isEmpty(titleStr)) {
                    summaryView.setText(titleStr);
                }
                // imageStyle 1 allows three lines and every other style two; this matches the
                // title line limits used in the image switch.
                if (application.imageRatioType == 0) {
                    summaryView.setMaxLines(2);
                } else if (application.imageRatioType == 1) {
                    summaryView.setMaxLines(3);
                } else {
                    summaryView.setMaxLines(2);
                }
            }
            // The summary is hidden by default and shown again only for styles 1 and 35 when there
            // is no image. The bottom and date layouts are reset here too, so a reused holder does
            // not keep an earlier row's state.
            if (summaryView != null) {
                summaryView.setVisibility(View.GONE);
            }
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }
            if (dateLayout != null) {
                dateLayout.setVisibility(View.VISIBLE);
            }
            // 设置媒体新闻背景
            if (mediaLayout != null) {
                if (application != null && application.nightMode) {
                    // Column id -2000 always gets a black media background, whatever the night
                    // mode.
                    if (NewsListAdapter.this.column != null && NewsListAdapter.this.column.getColumnId() == -2000) {
                        mediaLayout.setBackgroundColor(NewsListAdapter.this.context.getResources().getColor(R.color.black));
                    } else {
                        mediaLayout.setBackgroundColor(NewsListAdapter.this.context.getResources().getColor(R.color.card_bg_night));
                    }
                } else {
                    if (NewsListAdapter.this.column != null && NewsListAdapter.this.column.getColumnId() == -2000) {
                        mediaLayout.setBackgroundColor(NewsListAdapter.this.context.getResources().getColor(R.color.black));
                    } else {
                        mediaLayout.setBackgroundColor(NewsListAdapter.this.context.getResources().getColor(R.color.card_bg_day));
                    }
                }
            }
            // 截取来源
            if (!StringUtils.isBlank(sourceText)) {
                // Only the first segment of a ";"-separated tag is shown. For example, "a;b;c"
                // shows "a". A tag made only of separators splits to an empty array and is kept
                // whole.
                if (sourceText.contains(";")) {
                    String[] strArr = sourceText.split(";");
                    if (strArr != null && strArr.length > 0) {
                        sourceText = strArr[0];
                    }
                }
            }
            if (sourceView != null) {
                LogUtil.verbose("tag===" + sourceText);
                // Style 9 always shows a fixed ad label instead of the tag. Style 20 sets the tag
                // text but keeps it hidden.
                if (NewsListAdapter.this.viewType == 9) {
                    sourceView.setText("广告");
                    sourceView.setVisibility(View.VISIBLE);
                } else if(NewsListAdapter.this.viewType == 20){
                    if (!StringUtils.isBlank(sourceText)) {
                        sourceView.setText(sourceText);
                        sourceView.setVisibility(View.GONE);
                    } else {
                        sourceView.setVisibility(View.GONE);
                    }
                }else {
                    if (!StringUtils.isBlank(sourceText)) {
                        sourceView.setText(sourceText);
                        sourceView.setVisibility(View.VISIBLE);
                        if(dividerA!=null){
                            dividerA.setVisibility(View.GONE);
                        }
                    } else {
                        sourceView.setVisibility(View.GONE);
                        if(dividerA!=null){
                            dividerA.setVisibility(View.GONE);
                        }
                    }
                }


                // The colour is re-read here but is not used again in this block.
                if (!StringUtils.isBlank(application.uiConfig.getThemeColor())) {
                    color = application.uiConfig.getThemeColor();
                }
                boolean nightMode = NewsListAdapter.this.nightMode;

                Drawable background;
                // The tag chip background is a solid rounded drawable: a dark fill at night and a
                // light grey fill by day.
                if (NewsListAdapter.this.isNightMode) {
                    background = DrawableUtil.createDrawable(NewsListAdapter.this.context.getResources().getColor(R.color.night_404040), NewsListAdapter.this.context.getResources().getColor(R.color.night_404040), 3, 0.0F, 0.0F, 4.0F);
                    sourceView.setBackgroundDrawable(background);
                } else {
                    background = DrawableUtil.createDrawable(Color.parseColor("#EFEFEF"), Color.parseColor("#EFEFEF"), 3, 0.0F, 0.0F, 4.0F);
                    sourceView.setBackgroundDrawable(background);
                }
                sourceView.setTextColor(NewsListAdapter.this.context.getResources().getColor(R.color.text_color_999));
            }
            // The second date view is shown only for styles 5, 6 and 31.
            if (NewsListAdapter.this.viewType == 5 || NewsListAdapter.this.viewType == 6 || NewsListAdapter.this.viewType == 31) {
                if (dateView2 != null) {
                    dateView2.setVisibility(View.VISIBLE);
                }
            } else {
                if (dateView2 != null) {
                    dateView2.setVisibility(View.GONE);
                }
            }

            // 按样式取图片地址并设置图片宽高比
            String imageUrl;
            // This switch uses the viewType parameter, while the other checks read the adapter
            // field NewsListAdapter.this.viewType.
            switch (viewType) {
                case 3:
                    imageUrl = null;
                    break;

                case 9:
                    imageUrl = getThumbnailUrl(map);
                    if (imageView != null && imageView instanceof SelfadaptionRoundImageView) {
                        ((SelfadaptionRoundImageView) imageView).setRatio(2.0F);
                    }
                    break;

                case 2:
                case 4:
                case 6:
                case 8:
                case 10:
                case 26:
                case 27:
                case 29:
                case 30:
                case 31:
                case 32:
                case 40:
                case 41:
                case 42:
                    imageUrl = getCoverUrl(map);
                    if (imageView != null && imageView instanceof SelfadaptionRoundImageView) {
                        // bigPic "1", "2" or "3" selects a fixed ratio from config. Any other
                        // non-blank value falls back to the ratio for the current imageStyle, and
                        // so does a blank value.
                        if (!StringUtils.isBlank(MapUtils.getString(map, "bigPic"))) {
                            if (MapUtils.getString(map, "bigPic").equals("1")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio1);
                            } else if (MapUtils.getString(map, "bigPic").equals("2")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio2);
                            } else if (MapUtils.getString(map, "bigPic").equals("3")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio3);
                            } else if (application.imageRatioType == 0) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType0);
                                titleView.setMaxLines(2);
                            } else if (application.imageRatioType == 1) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType1);
                                titleView.setMaxLines(3);
                            } else {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioOtherType);
                                titleView.setMaxLines(2);
                            }
                        } else {
                            // When imageStyle is 0, the if below also takes its else branch, so
                            // the default ratio and two lines are what remain applied.
                            if (application.imageRatioType == 0) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType0);
                                titleView.setMaxLines(2);
                            }
                            if (application.imageRatioType == 1) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType1);
                                titleView.setMaxLines(3);
                            } else {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioOtherType);
                                titleView.setMaxLines(2);
                            }
                        }
                    }
                    break;

                case 11:
                case 24:
                case 33:
                    imageUrl = getCoverUrl(map);
                    if (imageView != null && imageView instanceof SelfadaptionRoundImageView) {
                        if (!StringUtils.isBlank(MapUtils.getString(map, "bigPic"))) {
                            if (MapUtils.getString(map, "bigPic").equals("1")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio1);
                            } else if (MapUtils.getString(map, "bigPic").equals("2")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio2);
                            } else {
                                // The same fallback applies as in the branch above: style 0 ends
                                // with the default ratio, because the second if's else runs after
                                // it.
                                if (application.imageRatioType == 0) {
                                    ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType0);
                                    titleView.setMaxLines(2);
                                }
                                if (application.imageRatioType == 1) {
                                    ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType1);
                                    titleView.setMaxLines(3);
                                } else {
                                    ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioOtherType);
                                    titleView.setMaxLines(2);
                                }
                            }
                        } else {
                            if (application.imageRatioType == 0) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType0);
                                titleView.setMaxLines(2);
                            }

                            if (application.imageRatioType == 1) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType1);
                                titleView.setMaxLines(3);
                            } else {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioOtherType);
                                titleView.setMaxLines(2);
                            }
                        }
                    }
                    break;

                // The big-picture style always uses the first big-picture ratio.
                case 20://大图
                    if (imageView != null && imageView instanceof SelfadaptionRoundImageView) {
                        ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio1);
                    }
                    imageUrl = getCoverUrl(map);
                    break;

                // Style 21 only limits the title; the image ratio is left as it is.
                case 21:
                    if (titleView != null) {
                        titleView.setMaxLines(2);
                    }
                    imageUrl = getThumbnailUrl(map);
                    break;

                case 25:
                case 34:
                    imageUrl = getCoverUrl(map);
                    if (imageView != null && imageView instanceof SelfadaptionRoundImageView) {
                        // Styles 25 and 34 use bigPic 1 or 2. Any other non-blank value leaves the
                        // ratio from the previous bind, and a blank value uses ratio 1.
                        if (!StringUtils.isBlank(MapUtils.getString(map, "bigPic"))) {
                            if (MapUtils.getString(map, "bigPic").equals("1")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio1);
                            } else if (MapUtils.getString(map, "bigPic").equals("2")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio2);
                            }
                        } else {
                            ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio1);
                        }
                    }
                    break;

                // Style 28 sets the ratio on the picture of the holder subtype and loads no URL
                // here.
                case 28:
                    if (application.imageRatioType == 0) {
                        ((SelfadaptionRoundImageView) ((ImageHolder) this).picture).setRatio(application.ratioType0);
                        titleView.setMaxLines(2);
                    }
                    if (application.imageRatioType == 1) {
                        ((SelfadaptionRoundImageView) ((ImageHolder) this).picture).setRatio(application.ratioType1);
                        titleView.setMaxLines(3);
                    } else {
                        ((SelfadaptionRoundImageView) ((ImageHolder) this).picture).setRatio(application.ratioOtherType);
                        titleView.setMaxLines(2);
                    }
                    imageUrl = null;
                    break;

                case 22:
                // Style 22 and all unlisted styles use the thumbnail and the imageStyle ratio.
                default:
                    if (imageView != null && imageView instanceof SelfadaptionRoundImageView) {
                        if (application.imageRatioType == 0) {
                            ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType0);
                            titleView.setMaxLines(2);
                        }
                        if (application.imageRatioType == 1) {
                            ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType1);
                            titleView.setMaxLines(3);
                        } else {
                            ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioOtherType);
                            titleView.setMaxLines(2);
                        }
                    }
                    imageUrl = getThumbnailUrl(map);
                    break;

            }

            // autoPlay is set here and then recomputed from viewType further down; it decides the
            // media icons.
            NewsListAdapter.this.autoPlay = true;
            if (imageView != null) {
                if (!StringUtils.isBlank(imageUrl)) {
                    if (this instanceof ImageViewHolder) {
                        if (((ImageViewHolder) this).dividerView != null) {
                            ((ImageViewHolder) this).dividerView.setVisibility(View.VISIBLE);
                        }
                    }
                    imageView.setVisibility(View.VISIBLE);

                    // The placeholder is set before any load starts, so a reused view never
                    // briefly shows the previous row's picture.
                    imageView.setImageResource(R.drawable.nflogo);

                    LogUtil.info("NewsAdapter imageUrl == " + imageUrl);
                    LogUtil.verbose("setData: isSetOpen:" + application.connStateHelper.connState + ",isConnWIFI:" + application.connStateHelper.isWifi);

                    // When the isSetOpen setting is on, images load only on Wi-Fi, and without
                    // Wi-Fi only the placeholder is shown. When it is off, images always load.
                    if (application.connStateHelper.connState) {
                        if (application.connStateHelper.isWifi) {
                            // In night mode a transformation built from the adapter context is
                            // applied to the loaded image.
                            if (NewsListAdapter.this.nightMode) {
                                Glide.with(context).load(imageUrl).skipMemoryCache(false).centerCrop().crossFade().bitmapTransform(new jp.wasabeef.glide.transformations.b(NewsListAdapter.this.context)).error(R.drawable.nflogo).into(imageView);
                            } else {
                                Glide.with(context).load(imageUrl).skipMemoryCache(false).centerCrop().crossFade().error(R.drawable.nflogo).into(imageView);
                            }
                        } else {
                            imageView.setImageResource(R.drawable.nflogo);
                        }
                    } else {
                        if (NewsListAdapter.this.nightMode) {
                            Glide.with(context).load(imageUrl).skipMemoryCache(false).centerCrop().crossFade().bitmapTransform(new jp.wasabeef.glide.transformations.b(NewsListAdapter.this.context)).error(R.drawable.nflogo).into(imageView);
                        } else {
                            Glide.with(context).load(imageUrl).skipMemoryCache(false).centerCrop().crossFade().error(R.drawable.nflogo).into(imageView);
                        }
                    }

                } else {
                    // With a blank URL the placeholder stays set and the loader is still called
                    // with that blank value.
                    imageView.setImageResource(R.drawable.nflogo);
                    if (NewsListAdapter.this.nightMode) {
                        Glide.with(context).load(imageUrl).skipMemoryCache(false).centerCrop().crossFade().bitmapTransform(new jp.wasabeef.glide.transformations.b(NewsListAdapter.this.context)).error(R.drawable.nflogo).into(imageView);
                    } else {
                        Glide.with(context).load(imageUrl).skipMemoryCache(false).centerCrop().crossFade().error(R.drawable.nflogo).into(imageView);
                    }

                    // The listed styles keep the image view visible even without a URL. Of the
                    // others, only styles 1 and 35 switch to the text-only layout.
                    if (NewsListAdapter.this.viewType != 4 && NewsListAdapter.this.viewType != 32 && NewsListAdapter.this.viewType != 8
                            && NewsListAdapter.this.viewType != 30 && NewsListAdapter.this.viewType != 2
                            && NewsListAdapter.this.viewType != 29 && NewsListAdapter.this.viewType != 6
                            && NewsListAdapter.this.viewType != 31 && NewsListAdapter.this.viewType != 10
                            && NewsListAdapter.this.viewType != 11 && NewsListAdapter.this.viewType != 24
                            && NewsListAdapter.this.viewType != 33 && NewsListAdapter.this.viewType != 7
                            && NewsListAdapter.this.viewType != 40 && NewsListAdapter.this.viewType != 41) {
                        // For styles 1 and 35 without an image, the title is hidden and the
                        // summary, which holds the same text, takes its place. Style 35 also keeps
                        // the bottom layout visible.
                        if (NewsListAdapter.this.viewType == 1 || NewsListAdapter.this.viewType == 35) {
                            if (this instanceof ImageViewHolder) {
                                if (((ImageViewHolder) this).dividerView != null) {
                                    ((ImageViewHolder) this).dividerView.setVisibility(View.GONE);
                                }
                            }
                            imageView.setVisibility(View.GONE);
                            if (application.imageRatioType == 0) {
                                titleView.setMaxLines(2);
                            }
                            if (application.imageRatioType == 1) {
                                titleView.setMaxLines(3);
                            } else {
                                titleView.setMaxLines(2);
                            }
                            if (titleView != null) {
                                titleView.setVisibility(View.GONE);
                            }
                            if (summaryView != null) {
                                summaryView.setVisibility(View.VISIBLE);
                            }
                            if (dateLayout != null) {
                                dateLayout.setVisibility(View.GONE);
                            }
                            if (NewsListAdapter.this.viewType == 35) {
                                if (bottomLayout != null) {
                                    bottomLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (bottomLayout != null) {
                                    bottomLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                    }

                }
            }

            // Media icons are shown only for styles 10, 12, 35, 40 and 41. Styles 35, 40 and 41
            // get the audio icon, and styles 10 and 12 get the media icon on the left.
            if (NewsListAdapter.this.viewType != 12 && NewsListAdapter.this.viewType != 10 && NewsListAdapter.this.viewType != 35
                    && NewsListAdapter.this.viewType != 40 && NewsListAdapter.this.viewType != 41) {
                NewsListAdapter.this.autoPlay = false;
            } else {
                NewsListAdapter.this.autoPlay = true;
            }
            LogUtil.verbose("setData: isShowMediaIcon:" + NewsListAdapter.this.autoPlay);

            if (NewsListAdapter.this.autoPlay) {
                if (NewsListAdapter.this.viewType == 35 || NewsListAdapter.this.viewType == 40 || NewsListAdapter.this.viewType == 41) {
                    if (mediaIconMp3 != null) {
                        mediaIconMp3.setImageResource(R.drawable.media_icon_mp3);
                        mediaIconMp3.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mediaIconMp3 != null) {
                        mediaIconMp3.setVisibility(View.GONE);
                    }
                }
                if (NewsListAdapter.this.viewType == 12 || NewsListAdapter.this.viewType == 10) {
                    if (leftImage != null) {
                        leftImage.setImageResource(R.drawable.media_icon);
                        leftImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (leftImage != null) {
                        // INVISIBLE rather than GONE keeps the left icon's space, so the layout of
                        // audio styles does not shift.
                        leftImage.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (mediaIconMp3 != null) {
                    mediaIconMp3.setVisibility(View.GONE);
                }
                if (leftImage != null) {
                    leftImage.setVisibility(View.GONE);
                }
            }

            //时间
            if (NewsListAdapter.this.viewType == 10) {
                int duration = MapUtils.getInt(map, "duration");
                // The duration is in seconds and is split into hours, minutes and seconds. For
                // example, 3725 gives minutes 62, hour 1, minute 2 and second 5, so the text is
                // "1:02:05". A duration of 125 has no hour part and shows "02:05". A missing
                // duration reads as whatever MapUtils.getInt returns and is formatted the same
                // way.
                int minutes = duration / 60;
                int timeHour = minutes / 60;
                int timeMinute = minutes % 60;
                int timeSecond = duration % 60;
                String time_h = "";
                String time_m = "";
                String time = "";
                // The hour part is omitted when zero, so the hour is never zero-padded, while
                // minutes and seconds are always two digits.
                if (timeHour > 0) {
                    time_h = timeHour + ":";
                }
                if (timeMinute < 10) {
                    time_m = "0" + timeMinute + ":";
                } else {
                    time_m = timeMinute + ":";
                }
                if (timeSecond < 10) {
                    time = "0" + timeSecond;
                } else {
                    time = timeSecond + "";
                }
                String bottomTime = time_h + time_m + time;
                LogUtil.debug("time = " + timeHour + timeMinute + timeSecond);
                durationView.setText(bottomTime);
                // The formatted time is set but the text stays hidden; only the duration icon is
                // shown for this style.
                durationView.setVisibility(View.GONE);
                durationIcon.setVisibility(View.VISIBLE);
            } else {
                if (durationView != null) {
                    durationView.setVisibility(View.GONE);
                }
            }

            // 直播状态标签与浏览量
            if (this instanceof ImageViewHolder) {
                // Live status and view counts apply only to styles 7, 8, 20 and 30 bound through
                // ImageViewHolder.
                if (NewsListAdapter.this.viewType == 7 || NewsListAdapter.this.viewType == 8 || NewsListAdapter.this.viewType == 30 || NewsListAdapter.this.viewType == 20) {
                    String info = MapUtils.getString(map, "info");
                    if (!(StringUtils.isBlank(info))) {
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            // The view count is shown only when application.pendingCount equals 1.
                            if (((ImageViewHolder) this).infoText != null && application != null && application.pendingCount == 1) {
                                if (((ImageViewHolder) this).containerView != null) {
                                    ((ImageViewHolder) this).containerView.setVisibility(View.VISIBLE);
                                }
                                int allCount = jsonObject.optInt("allCount", 0);
                                String allPV = "";
                                if (allCount > 9999) {
                                    // View counts above 9999 are shown in units of 万 with one
                                    // truncated decimal. For example, 123456 gives 123456 / 10000
                                    // = 12 and 123456 % 10000 / 1000 = 3, so the text is "12.3万".
                                    // Exactly 10000 gives "1.0万", and 9999 is still shown as
                                    // "9999".
                                    allPV = "" + allCount / 10000 + "." + allCount % 10000 / 1000 + "万";
                                } else {
                                    allPV = "" + allCount;
                                }

                                ((ImageViewHolder) this).infoText.setText(allPV);
                            }
                            // Both values default to -1 when missing. A missing value leaves that
                            // indicator's visibility as it was last bound.
                            int live_Type = jsonObject.optInt("live_type", -1);
                            int live_status = jsonObject.optInt("live_status", -1);
                            if (((ImageViewHolder) this).liveStatus != null && live_Type != -1) {
                                ((ImageViewHolder) this).liveStatus.setVisibility(View.VISIBLE);
                            }
                            if (((ImageViewHolder) this).iconView != null && live_status != -1) {
                                ((ImageViewHolder) this).iconView.setVisibility(View.VISIBLE);
                            }
                            // Statuses 0, 1 and 3 at night use a theme-coloured pill with a 3dp
                            // radius. Statuses 2 and 4 share the ended background, and 3 by day
                            // uses its own drawable.
                            switch (live_status) {
                                case 0:
                                    if (((ImageViewHolder) this).liveStatus != null) {
                                        Drawable bg = DrawableUtil.createDrawable(Color.parseColor(application.uiConfig.getThemeColor()), Color.parseColor(application.uiConfig.getThemeColor()), 0, 0.0F, 0.0F, AppUtils.dipToPx(context, 3.0F));
                                        ((ImageViewHolder) this).liveStatus.setBackgroundDrawable(bg);
                                        ((ImageViewHolder) this).liveStatus.setText("直播将开始");
                                    }
                                    break;
                                case 1:
                                    if (((ImageViewHolder) this).liveStatus != null) {
                                        Drawable bg = DrawableUtil.createDrawable(Color.parseColor(application.uiConfig.getThemeColor()), Color.parseColor(application.uiConfig.getThemeColor()), 0, 0.0F, 0.0F, AppUtils.dipToPx(context, 3.0F));
                                        ((ImageViewHolder) this).liveStatus.setBackgroundDrawable(bg);
                                        ((ImageViewHolder) this).liveStatus.setText("直播进行中");
                                    }
                                    break;
                                case 2:
                                    if (((ImageViewHolder) this).liveStatus != null) {
                                        ((ImageViewHolder) this).liveStatus.setBackgroundResource(R.drawable.bg_corner_live_end);
                                        ((ImageViewHolder) this).liveStatus.setText("直播已结束");
                                    }
                                    break;
                                case 3:
                                    if (((ImageViewHolder) this).liveStatus != null) {
                                        if (NewsListAdapter.this.nightMode) {
                                            Drawable bg = DrawableUtil.createDrawable(Color.parseColor(application.uiConfig.getThemeColor()), Color.parseColor(application.uiConfig.getThemeColor()), 0, 0.0F, 0.0F, AppUtils.dipToPx(context, 3.0F));
                                            ((ImageViewHolder) this).liveStatus.setBackgroundDrawable(bg);
                                        } else {
                                            ((ImageViewHolder) this).liveStatus.setBackgroundResource(R.drawable.bg_corner_live_back);
                                        }
                                        ((ImageViewHolder) this).liveStatus.setText("直播回看");
                                    }
                                    break;
                                case 4:
                                    if (((ImageViewHolder) this).liveStatus != null) {
                                        ((ImageViewHolder) this).liveStatus.setBackgroundResource(R.drawable.bg_corner_live_end);
                                        ((ImageViewHolder) this).liveStatus.setText("直播已结束");
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // Any live_type other than 0, including the -1 default, selects the
                            // video icon. Style 20 uses the larger live icon set.
                            if (live_Type != 0) {
                                if (((ImageViewHolder) this).iconView != null) {
                                    if (NewsListAdapter.this.viewType == 20) {
                                        ((ImageViewHolder) this).iconView.setImageResource(R.drawable.livestatus_video);
                                    } else {
                                        ((ImageViewHolder) this).iconView.setImageResource(R.drawable.livestatus_news_video);
                                    }
                                }
                            } else {
                                if (((ImageViewHolder) this).iconView != null) {
                                    if (NewsListAdapter.this.viewType == 20) {
                                        ((ImageViewHolder) this).iconView.setImageResource(R.drawable.livestatus_image);
                                    } else {
                                        ((ImageViewHolder) this).iconView.setImageResource(R.drawable.livestatus_news_image);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (((ImageViewHolder) this).liveStatus != null) {
                                ((ImageViewHolder) this).liveStatus.setVisibility(View.GONE);
                            }
                            if (((ImageViewHolder) this).iconView != null) {
                                ((ImageViewHolder) this).iconView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            if (this instanceof FiveTextHolder) {
                // On style 26 the counters are shown only when there is no source tag; a tag
                // replaces them.
                if (StringUtils.isBlank(sourceText) && NewsListAdapter.this.viewType == 26) {
                    sourceView.setVisibility(View.GONE);
                    ((FiveTextHolder) this).attentionNumber.setVisibility(View.VISIBLE);
                    ((FiveTextHolder) this).answerLabelView.setVisibility(View.VISIBLE);
                    ((FiveTextHolder) this).countText.setVisibility(View.VISIBLE);
                    ((FiveTextHolder) this).attentionCountView.setVisibility(View.VISIBLE);

                } else if(NewsListAdapter.this.viewType == 26){
                    sourceView.setVisibility(View.VISIBLE);
                    ((FiveTextHolder) this).attentionNumber.setVisibility(View.GONE);
                    ((FiveTextHolder) this).countText.setVisibility(View.GONE);
                    ((FiveTextHolder) this).answerLabelView.setVisibility(View.GONE);
                    ((FiveTextHolder) this).attentionCountView.setVisibility(View.GONE);
                }

                // countFollow and countQA are shown as given up to 9999, and above that as
                // "9999+". A non-empty, non-numeric value throws from parseInt here.
                if (!TextUtils.isEmpty(MapUtils.getString(map, "countFollow"))) {
                    NewsListAdapter.this.followCount = Integer.parseInt(MapUtils.getString(map, "countFollow"));
                    if (Integer.parseInt(MapUtils.getString(map, "countFollow")) > 9999) {
                        ((FiveTextHolder) this).attentionNumber.setText("9999+");
                    } else {
                        ((FiveTextHolder) this).attentionNumber.setText(MapUtils.getString(map, "countFollow"));
                    }

                }

                if (!TextUtils.isEmpty(MapUtils.getString(map, "countQA"))) {
                    if (Integer.parseInt(MapUtils.getString(map, "countQA")) > 9999) {
                        ((FiveTextHolder) this).countText.setText("9999+");
                    } else {
                        ((FiveTextHolder) this).countText.setText(MapUtils.getString(map, "countQA"));
                    }

                }
                // isAttention "0" means not followed and shows a filled theme button. Any other
                // value, including missing, shows the outlined "followed" style.
                if ("0".equals(MapUtils.getString(map, "isAttention"))) {
                    Drawable bg = DrawableUtil.createDrawable(Color.parseColor(application.uiConfig.getThemeColor()), Color.parseColor(application.uiConfig.getThemeColor()), 0, 0.0F, 0.0F, 55.0F);
                    ((FiveTextHolder) this).attentionButton.setBackgroundDrawable(bg);
                    ((FiveTextHolder) this).attentionButton.setText("关注");
                    ((FiveTextHolder) this).attentionButton.setTextColor(Color.parseColor("#ffffff"));

                } else {
                    Drawable bg = DrawableUtil.createDrawable(0, Color.parseColor(application.uiConfig.getThemeColor()), 2, 0.0F, 0.0F, 55.0F);
                    ((FiveTextHolder) this).attentionButton.setBackgroundDrawable(bg);
                    ((FiveTextHolder) this).attentionButton.setText("已关注");
                    ((FiveTextHolder) this).attentionButton.setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));

                }

                ((FiveTextHolder) this).attentionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Account tempAccount = ReaderApplication.getInstance().getAccount();
                        // Following needs a logged-in account with an id; otherwise the login
                        // screen opens.
                        if (tempAccount != null && tempAccount.getData() != null && !TextUtils.isEmpty(tempAccount.getData().getId())) {
                            // The follow state is read from map when clicked, so it reflects the
                            // updates made to the list entry by earlier callbacks.
                            if ("0".equals(MapUtils.getString(map, "isAttention"))) {
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("siteID", "" + ReaderApplication.getInstance().siteId);
                                params.put("id", MapUtils.getInt(map, "linkID"));
                                params.put("userID", tempAccount.getData().getId());
                                params.put("type", 3);
                                params.put("articleID", MapUtils.getInt(map, "fileId"));
                                // topicSub and topicSubCancel take the same parameters and differ
                                // only in the endpoint. type is always 3, linkID is sent as id,
                                // and fileId is sent as articleID.
                                NetworkClient.getInstance().post(ReaderApplication.getInstance().globalAddress + "/topicSub", params, new EpaperCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        if (result != null && ((ResultBean) result).getData() != null) {
                                            try {
                                                JSONObject jsonObj = new JSONObject(((ResultBean) result).getData().toString());
                                                // The list entry is updated only when the server's
                                                // JSON result is true. A failed call or a false
                                                // result changes nothing, and onError is silent.
                                                if (jsonObj.getBoolean("result")) {
                                                    // The list entry, not just the view, is changed, so
                                                    // the next bind of this row shows the new state.
                                                    list.get(position).put("isAttention", "1");
                                                    if (!TextUtils.isEmpty(MapUtils.getString(list.get(position), "countFollow"))) {
                                                        // The count is read again from the list entry before
                                                        // adding 1, so followCount tracks this row and not
                                                        // the last row bound. For example, "12" becomes
                                                        // "13".
                                                        NewsListAdapter.this.followCount = Integer.parseInt(MapUtils.getString(list.get(position), "countFollow"));
                                                    }
                                                    list.get(position).put("countFollow", String.valueOf(NewsListAdapter.this.followCount+1));

                                                    int fileId = MapUtils.getInt(list.get(position), "fileId");
                                                    ToastUtil.show(NewsListAdapter.this.context, "关注成功");
                                                    // This event carries code 4000 with the fileId, so
                                                    // other screens can update the follow state.
                                                    TripleValueHolder eventFocus = new TripleValueHolder(4000, 0, fileId);

                                                    org.greenrobot.eventbus.EventBus.getDefault().post(eventFocus);

                                                    Drawable bg = DrawableUtil.createDrawable(0, Color.parseColor(application.uiConfig.getThemeColor()), 2, 0.0F, 0.0F, 55.0F);
                                                    ((TextView) v).setBackgroundDrawable(bg);
                                                    ((TextView) v).setText("已关注");
                                                    ((TextView) v).setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Object result) {

                                    }
                                });
                            } else {
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("siteID", "" + ReaderApplication.getInstance().siteId);
                                params.put("id", MapUtils.getInt(map, "linkID"));
                                params.put("userID", tempAccount.getData().getId());
                                params.put("type", 3);
                                params.put("articleID", MapUtils.getInt(map, "fileId"));
                                NetworkClient.getInstance().post(ReaderApplication.getInstance().globalAddress + "/topicSubCancel", params, new EpaperCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        if (result != null && ((ResultBean) result).getData() != null) {
                                            try {
                                                JSONObject jsonObj = new JSONObject(((ResultBean) result).getData().toString());
                                                if (jsonObj.getBoolean("result")) {
                                                    list.get(position).put("isAttention", "0");
                                                    int fileId = MapUtils.getInt(list.get(position), "fileId");
                                                    MapUtils.getInt(list.get(position), "linkID");

                                                    ToastUtil.show(NewsListAdapter.this.context, "已取消关注");
                                                    // Unfollowing posts a different event outside the
                                                    // subscription list. Inside it, two events are sent
                                                    // through different EventBus calls.
                                                    if (!NewsListAdapter.this.fromSubscribeList) {
                                                        TripleValueHolder eventFocus = new TripleValueHolder(400007, 0, fileId);
                                                        org.greenrobot.eventbus.EventBus.getDefault().post(eventFocus);
                                                    } else {
                                                        TripleValueHolder eventFocus = new TripleValueHolder(4001, 0, fileId);
                                                        org.greenrobot.eventbus.EventBus.getDefault().post(eventFocus);
                                                        TripleValueHolder messageEvent2 = new TripleValueHolder(400002, 0, fileId);
                                                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(messageEvent2);
                                                    }

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Object result) {

                                    }
                                });
                            }
                        } else {
                            Intent intent_login = new Intent(NewsListAdapter.this.context, NewLoginActivity.class);
                            NewsListAdapter.this.context.startActivity(intent_login);
                        }
                    }
                });
            }

            //投票相关
            if (NewsListAdapter.this.viewType == 22 || NewsListAdapter.this.viewType == 25 || NewsListAdapter.this.viewType == 34
                    || NewsListAdapter.this.viewType == 11 || NewsListAdapter.this.viewType == 24 || NewsListAdapter.this.viewType == 33) {
                // The vote and activity state comes from the JSON string in info. A blank info
                // skips the vote branch and treats activity styles as ended with an empty date.
                String info = MapUtils.getString(map, "info");
                if (!(StringUtils.isBlank(info))) {
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        long voteStartDate = jsonObject.optLong("startDate");
                        long voteEndDate = jsonObject.optLong("endDate");

                        LogUtil.verbose("setData: voteStartDate:" + voteStartDate + ",voteEndDate:" + voteEndDate);

                        String voteEndDateMin = DateUtil.formatDate(voteEndDate, "yyyy-MM-dd");
                        DateUtil.formatDate(voteStartDate, "yyyy-MM-dd");

                        String strEnd = DateUtil.formatDate(voteEndDate, "yyyy-MM-dd");
                        String strStart = DateUtil.formatDate(voteStartDate, "yyyy-MM-dd");

                        // For vote styles the end date goes into titleText, unless a source tag
                        // exists on style 22. Styles 25 and 34 always show the date.
                        if ((NewsListAdapter.this.viewType == 22 || NewsListAdapter.this.viewType == 25 || NewsListAdapter.this.viewType == 34)
                                && !StringUtils.isBlank(voteEndDateMin) && ((TextHolder) this).titleText != null) {
                            if (!StringUtils.isBlank(sourceText) && NewsListAdapter.this.viewType != 25 && NewsListAdapter.this.viewType != 34) {
                                if (((TextHolder) this).titleText != null) {
                                    ((TextHolder) this).titleText.setVisibility(View.GONE);
                                }
                            } else {
                                ((TextHolder) this).titleText.setVisibility(View.VISIBLE);
                                ((TextHolder) this).titleText.setText(voteEndDateMin + " 结束");
                            }
                        }

                        if (NewsListAdapter.this.viewType == 25 || NewsListAdapter.this.viewType == 34) {
                            // countUser defaults to 0 when missing, and values above 999999 are
                            // capped to a "999999+" label.
                            int userCount = jsonObject.optInt("countUser");
                            if (((TextHolder) this).tagText != null) {
                                if(userCount>999999)
                                    ((TextHolder) this).tagText.setText("当前参与投票总次数999999+");
                                else
                                    ((TextHolder) this).tagText.setText(("当前参与投票总次数" + userCount));
                            }
                        }
                        // All start/end comparisons use epoch milliseconds, the same unit as
                        // startDate and endDate in info.
                        long current = System.currentTimeMillis();

                        if (NewsListAdapter.this.viewType == 11 || NewsListAdapter.this.viewType == 24 || NewsListAdapter.this.viewType == 33) {
                            // Activities that have not begun show their start date. Any other
                            // time, including after the end, shows the end date.
                            if (current < voteStartDate) {//当前系统时间小于开始时间显示时间

                                if (((ActivityHolder) this).leftText2 != null) {
                                    if (!StringUtils.isBlank(sourceText) && NewsListAdapter.this.viewType != 24 && NewsListAdapter.this.viewType != 33) {
                                        ((ActivityHolder) this).leftText2.setVisibility(View.GONE);
                                    } else {
                                        ((ActivityHolder) this).leftText2.setVisibility(View.VISIBLE);
                                        ((ActivityHolder) this).leftText2.setText(strStart + " 开始");
                                    }
                                }

                                if (((ActivityHolder) this).activityStatus != null) {
                                    ((ActivityHolder) this).activityStatus.setVisibility(View.VISIBLE);
                                    ((ActivityHolder) this).activityStatus.setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));
                                    Drawable bg = DrawableUtil.createDrawable(0, Color.parseColor(application.uiConfig.getThemeColor()), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                    ((ActivityHolder) this).activityStatus.setBackgroundDrawable(bg);
                                    ((ActivityHolder) this).activityStatus.setText("活动将开始");

                                }
                            } else {
                                if (((ActivityHolder) this).leftText2 != null) {
                                    if (!StringUtils.isBlank(sourceText) && NewsListAdapter.this.viewType != 24 && NewsListAdapter.this.viewType != 33) {
                                        ((ActivityHolder) this).leftText2.setVisibility(View.GONE);
                                    } else {
                                        ((ActivityHolder) this).leftText2.setVisibility(View.VISIBLE);
                                        ((ActivityHolder) this).leftText2.setText(strEnd + " 结束");
                                    }
                                }
                            }
                        }

                        // There are three states: before start, after end, and in progress, which
                        // is the closing else branches. Vote styles 22/25/34 and activity styles
                        // 11/24/33 take different holders within each state.
                        if (current < voteStartDate) {
                            if ((NewsListAdapter.this.viewType == 22 || NewsListAdapter.this.viewType == 25 || NewsListAdapter.this.viewType == 34)
                                    && ((TextHolder) this).subtitleText != null) {
                                ((TextHolder) this).subtitleText.setVisibility(View.VISIBLE);
                                ((TextHolder) this).subtitleText.setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));
                                Drawable bg = DrawableUtil.createDrawable(0, Color.parseColor(application.uiConfig.getThemeColor()), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                ((TextHolder) this).subtitleText.setBackgroundDrawable(bg);
                                // Before the vote starts, no countdown should run on this reused
                                // holder, so a timer carried over from another row is cancelled.
                                if (((TextHolder) this).countDownTimer != null) {
                                    ((TextHolder) this).countDownTimer.cancel();
                                }
                                ((TextHolder) this).subtitleText.setText("投票将开始");
                            }
                        } else if (current > voteEndDate) {
                            // Styles other than the vote styles here are the activity styles,
                            // which use ActivityHolder.activityStatus instead of
                            // TextHolder.subtitleText.
                            if (NewsListAdapter.this.viewType != 22 && NewsListAdapter.this.viewType != 25 && NewsListAdapter.this.viewType != 34) {
                                if ((NewsListAdapter.this.viewType == 24 || NewsListAdapter.this.viewType == 11 || NewsListAdapter.this.viewType == 33)
                                        && ((ActivityHolder) this).activityStatus != null) {
                                    ((ActivityHolder) this).activityStatus.setVisibility(View.VISIBLE);
                                    ((ActivityHolder) this).activityStatus.setTextColor(Color.parseColor("#999999"));
                                    Drawable bg;
                                    if (NewsListAdapter.this.isNightMode) {
                                        bg = DrawableUtil.createDrawable(0, Color.parseColor("#666666"), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                    } else {
                                        bg = DrawableUtil.createDrawable(0, Color.parseColor("#C9C9C9"), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                    }
                                    ((ActivityHolder) this).activityStatus.setBackgroundDrawable(bg);
                                    ((ActivityHolder) this).activityStatus.setText("活动已结束");
                                }
                            } else if (((TextHolder) this).subtitleText != null) {//投票结束
                                ((TextHolder) this).subtitleText.setVisibility(View.VISIBLE);
                                ((TextHolder) this).subtitleText.setTextColor(Color.parseColor("#999999"));
                                Drawable bg;
                                if (NewsListAdapter.this.isNightMode) {
                                    bg = DrawableUtil.createDrawable(0, Color.parseColor("#666666"), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                } else {
                                    bg = DrawableUtil.createDrawable(0, Color.parseColor("#C9C9C9"), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                }
                                ((TextHolder) this).subtitleText.setBackgroundDrawable(bg);
                                ((TextHolder) this).subtitleText.setText("投票已结束");
                                // Once the vote has ended, any timer from an earlier bind is
                                // cancelled, so it cannot overwrite the end date shown below.
                                if (((TextHolder) this).countDownTimer != null) {
                                    ((TextHolder) this).countDownTimer.cancel();
                                }
                                if (!StringUtils.isBlank(voteEndDateMin) && ((TextHolder) this).titleText != null) {
                                    if (!StringUtils.isBlank(sourceText) && NewsListAdapter.this.viewType != 25 && NewsListAdapter.this.viewType != 34) {
                                        if (((TextHolder) this).titleText != null) {
                                            ((TextHolder) this).titleText.setVisibility(View.GONE);
                                        }
                                    } else {
                                        ((TextHolder) this).titleText.setVisibility(View.VISIBLE);
                                        ((TextHolder) this).titleText.setText(voteEndDateMin + " 结束");//投票结束时间点
                                    }
                                }
                            }
                        } else if (NewsListAdapter.this.viewType != 22 && NewsListAdapter.this.viewType != 25 && NewsListAdapter.this.viewType != 34) {
                            if ((NewsListAdapter.this.viewType == 24 || NewsListAdapter.this.viewType == 33 || NewsListAdapter.this.viewType == 11)
                                    && ((ActivityHolder) this).activityStatus != null) {
                                ((ActivityHolder) this).activityStatus.setVisibility(View.VISIBLE);
                                ((ActivityHolder) this).activityStatus.setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));
                                Drawable bg = DrawableUtil.createDrawable(0, Color.parseColor(application.uiConfig.getThemeColor()), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                ((ActivityHolder) this).activityStatus.setBackgroundDrawable(bg);
                                ((ActivityHolder) this).activityStatus.setText("活动进行中");
                            }
                        } else if (((TextHolder) this).subtitleText != null) {//投票中
                            ((TextHolder) this).subtitleText.setVisibility(View.VISIBLE);
                            ((TextHolder) this).subtitleText.setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));
                            Drawable bg = DrawableUtil.createDrawable(0, Color.parseColor(application.uiConfig.getThemeColor()), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                            ((TextHolder) this).subtitleText.setBackgroundDrawable(bg);
                            ((TextHolder) this).subtitleText.setText("投票进行中");
                            if (!StringUtils.isBlank(voteEndDateMin) && ((TextHolder) this).titleText != null) {
                                if (!StringUtils.isBlank(sourceText) && (NewsListAdapter.this.viewType != 25 && NewsListAdapter.this.viewType != 34)) {
                                    if (((TextHolder) this).titleText != null) {
                                        ((TextHolder) this).titleText.setVisibility(View.GONE);
                                    }
                                } else {
                                    ((TextHolder) this).titleText.setVisibility(View.VISIBLE);
                                    // A countdown is started only while time remains before the
                                    // end date. The remaining milliseconds are recomputed here, so
                                    // a value that has just passed zero starts no timer.
                                    if (voteEndDate - System.currentTimeMillis() > 0) {
                                        // Holders are reused for other rows, so any timer left
                                        // from an earlier bind is cancelled first. Otherwise two
                                        // timers would write into the same titleText.
                                        if (((TextHolder) this).countDownTimer != null) {
                                            ((TextHolder) this).countDownTimer.cancel();
                                        }

                                        // 显示距投票结束的倒计时
                                        ((TextHolder) this).countDownTimer = new CountDownTimer(voteEndDate - System.currentTimeMillis(), 1000L) {

                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                ((TextHolder) holder).titleText.setText(DateUtil.formatCountdown(millisUntilFinished));
                                            }

                                            @Override
                                            public void onFinish() {
                                                ((TextHolder) holder).titleText.setText("");
                                            }

                                        };
                                        ((TextHolder) this).countDownTimer.start();

                                        // The timer is also kept per position in the adapter map,
                                        // so it can be reached outside this holder. A later timer
                                        // for the same position replaces the earlier entry.
                                        NewsListAdapter.this.countDownTimers.put(position, ((TextHolder) this).countDownTimer);
                                    }
                                }
                            }
                        }

                        // optLong returns 0 when startDate is absent, so 0 means no vote period;
                        // both vote labels are hidden. This runs last, so it overrides the
                        // visibility set by the state branches above.
                        if ((NewsListAdapter.this.viewType == 22 || NewsListAdapter.this.viewType == 25 || NewsListAdapter.this.viewType == 34) && voteStartDate == 0L) {
                            ((TextHolder) this).subtitleText.setVisibility(View.GONE);
                            ((TextHolder) this).titleText.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without info, an activity row is shown as ended, and the date text is
                    // cleared instead of left from the row this holder last showed.
                    if (NewsListAdapter.this.viewType == 24 || NewsListAdapter.this.viewType == 33 || NewsListAdapter.this.viewType == 11) {
                        if (((ActivityHolder) this).activityStatus != null) {
                            ((ActivityHolder) this).activityStatus.setVisibility(View.VISIBLE);
                            ((ActivityHolder) this).activityStatus.setTextColor(Color.parseColor("#999999"));

                            Drawable bg;
                            if (NewsListAdapter.this.isNightMode) {
                                bg = DrawableUtil.createDrawable(0, Color.parseColor("#666666"), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));

                            } else {
                                bg = DrawableUtil.createDrawable(0, Color.parseColor("#C9C9C9"), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                            }
                            ((ActivityHolder) this).activityStatus.setBackgroundDrawable(bg);
                            ((ActivityHolder) this).activityStatus.setText("活动已结束");
                        }
                        if (((ActivityHolder) this).leftText2 != null) {
                            if(!StringUtils.isBlank(sourceText) && NewsListAdapter.this.viewType != 24 && NewsListAdapter.this.viewType != 33){
                                ((ActivityHolder) this).leftText2.setVisibility(View.GONE);
                            }else{
                                ((ActivityHolder) this).leftText2.setVisibility(View.VISIBLE);
                                ((ActivityHolder) this).leftText2.setText("");
                            }
                        }
                    }
                }
            }

            // 设置传入数据
            final List<Integer> subViewIndexs;
            // Column style 225 takes its sub-view indexes from createIntegerList. Vote and
            // activity styles show no sub views, and other styles use the configured indexes.
            if (column != null && column.getColumnStyleIndex() == 225) {
                subViewIndexs = createIntegerList();
            } else if (NewsListAdapter.this.viewType == 22 || NewsListAdapter.this.viewType == 25 || NewsListAdapter.this.viewType == 34) {
                subViewIndexs = null;
            } else if (NewsListAdapter.this.viewType == 11 || NewsListAdapter.this.viewType == 24 || NewsListAdapter.this.viewType == 33) {
                subViewIndexs = null;
            } else {
                subViewIndexs = application.idList;
            }

            // The indexes fill up to four slots in order: countLabel, commentView, commentLabel,
            // dateView. Slots beyond the list size are hidden. An empty or null list leaves all
            // four as last bound.
            if (subViewIndexs != null && subViewIndexs.size() > 0) {
                if (subViewIndexs.size() > 0) {
                    bindSubView(viewType, this.countLabel, subViewIndexs.get(0), map);
                }

                if (subViewIndexs.size() > 1) {
                    bindSubView(viewType, this.commentView, subViewIndexs.get(1), map);
                } else {
                    if (commentView != null) {
                        commentView.setVisibility(View.GONE);
                    }
                }
                if (subViewIndexs.size() > 2) {
                    bindSubView(viewType, this.commentLabel, subViewIndexs.get(2), map);
                } else {
                    if (commentLabel != null) {
                        commentLabel.setVisibility(View.GONE);
                    }
                }
                if (subViewIndexs.size() > 3) {
                    bindSubView(viewType, this.dateView, subViewIndexs.get(3), map);
                } else {
                    if (dateView != null) {
                        dateView.setVisibility(View.GONE);
                    }
                }
            }
            //判断图片标签的显示

            int count = 0;
            // picCount is parsed leniently. Missing or non-numeric values count as 0 and hide the
            // "图" label.
            String pictureCount = MapUtils.getString(map, "picCount");
            try {
                if (!TextUtils.isEmpty(pictureCount)) {
                    count = Integer.valueOf(pictureCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (leftText != null) {
                if (count > 0) {
                    leftText.setText(count + "图");
                    leftText.setVisibility(View.VISIBLE);
                } else {
                    leftText.setVisibility(View.GONE);
                }
                // The style check runs after the count check and overrides it. The label is
                // visible only for styles 3, 4, 28 and 32, even when the count is 0.
                if (NewsListAdapter.this.viewType == 3 || NewsListAdapter.this.viewType == 4 || NewsListAdapter.this.viewType == 32 || NewsListAdapter.this.viewType == 28) {
                    leftText.setVisibility(View.VISIBLE);
                } else {
                    leftText.setVisibility(View.GONE);
                }
            }
            // The image URL is copied to a final local so the click listener uses the value
            // computed for this bind.
            final String imageUrlClick = imageUrl;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are dropped, so one tap cannot open the item twice.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    NewsListAdapter.this.handleItemClick(titleView, authorView, map, imageUrlClick, viewType, position);
                }
            });

            // Read items get the read title colour, except for column style 225, column -2000 and
            // style 10, which always use white.
            if (NewsReadHelper.isAvailable(context)) {
                boolean have = NewsReadHelper.isNewsRead(activity, context, MapUtils.getInt(map, "fileId"));
                if (have) {
                    if (titleView != null) {
                        if (column != null && column.getColumnStyleIndex() == 225) {
                            titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        } else if (column != null && column.getColumnId() == -2000) {
                            titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        } else {
                            if (viewType != 10) {
                                if (application != null && application.nightMode) {
                                    titleView.setTextColor(application.nightReadTitleColor);
                                    if (summaryView != null) {
                                        summaryView.setTextColor(application.nightReadTitleColor);
                                    }
                                } else {
                                    titleView.setTextColor(application.readTitleColor);
                                    if (summaryView != null) {
                                        summaryView.setTextColor(application.readTitleColor);
                                    }
                                }
                            } else {
                                titleView.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                        }
                    }

                    // The author uses a fixed grey once read, and the day title colour otherwise,
                    // even at night.
                    if (authorView != null) {
                        authorView.setTextColor(Color.parseColor("#a7a7a7"));
                    }
                } else {
                    if (titleView != null) {
                        if (column != null && column.getColumnStyleIndex() == 225) {
                            titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        } else if (column != null && column.getColumnId() == -2000) {
                            titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        } else {
                            if (viewType != 10) {
                                if (application != null && application.nightMode) {
                                    titleView.setTextColor(application.nightTitleColor);
                                    if (summaryView != null) {
                                        summaryView.setTextColor(application.nightTitleColor);
                                    }
                                } else {
                                    titleView.setTextColor(application.titleColor);
                                    if (summaryView != null) {
                                        summaryView.setTextColor(application.titleColor);
                                    }
                                }
                            } else {
                                titleView.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                        }
                    }

                    if (authorView != null) {
                        authorView.setTextColor(application.titleColor);
                    }
                }
            }
            // fileId is parsed with Integer.valueOf, which throws on a non-numeric id; a blank id
            // skips this block.
            if (!StringUtils.isBlank(map.get("fileId"))) {
                int id = Integer.valueOf(map.get("fileId"));
                // On the selected item, the mask gets a listener that refreshes the column
                // fragment; the mask itself is set GONE in both branches.
                if (selectedFileId == id) {
                    if (clickMask != null) {
                        clickMask.setVisibility(View.GONE);
                        clickMask.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (columnFragment != null) {
                                    columnFragment.onRefresh();
                                }
                            }
                        });
                    }
                } else {
                    if (clickMask != null) {
                        clickMask.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * ImageViewHolder adds the live status, view count and divider used by picture styles.
     */
    final class ImageViewHolder extends ViewHolder {
        TextView infoText;
        LinearLayout containerView;
        TextView liveStatus;
        ImageView iconView;
        View dividerView;
    }

    /**
     * TextHolder is the holder for vote styles. It keeps the countdown timer of its current row,
     * so the timer can be cancelled when the holder is reused.
     */
    final class TextHolder extends ViewHolder {
        TextView titleText = null;
        TextView subtitleText = null;
        RelativeLayout container = null;
        TextView tagText = null;
        CountDownTimer countDownTimer = null;

    }

    /**
     * ActivityHolder is the holder for activity styles, with the date text and the status pill.
     */
    final class ActivityHolder extends ViewHolder {
        TextView leftText2 = null;
        TextView activityStatus = null;
    }

    /**
     * FiveTextHolder is the holder for style 26, with the follow and answer counters and the
     * follow button.
     */
    final class FiveTextHolder extends ViewHolder {
        //关注人数
        TextView attentionNumber;
        TextView attentionCountView;
        //参与
        TextView countText;
        TextView answerLabelView;
        //关注
        TextView attentionButton;
    }
}
