package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.newsdetail.view.WenJuanScoreView;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.view.SelfadaptionRoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsListAdapter extends ArrayAdapter implements WenJuanScoreView {
    final int typeLive;
    final int typeSpecial;
    final int typeTopic;
    final int columnId;
    final int layoutBody;
    final int layoutPicCount;
    final int layoutFooterTwo;
    final int layoutFooter;
    final int layoutImage;
    final int layoutTitle;
    final int layoutMedia;
    final int layoutHeader;
    final int layoutDuration;
    final int layoutDurationIcon;
    final int layoutSummary;
    public int viewType;
    Activity activity;
    Context context;
    private boolean hasColumnStyle;
    private int columnStyle;
    private ReaderApplication app;
    private boolean nightMode;
    // 列表中各项的倒计时器
    private SparseArray<CountDownTimer> countDownTimers;
    public ItemListener itemClickListener;
    private Column column;

    /**
     * 取消并清空所有倒计时器
     */
    public void cancelTimers() {
        // Cancels every timer before clearing, so no removed timer keeps firing into a recycled
        // row. clear() runs even when the array is empty.
        if (countDownTimers.size() > 0) {
            for (int i = 0; i < countDownTimers.size(); i++) {
                int key = countDownTimers.keyAt(i);
                CountDownTimer value = countDownTimers.get(key);
                if (value != null)
                    value.cancel();
            }
        }
        countDownTimers.clear();
    }

    /**
     * Adds 0.5 before truncating so the pixel value is rounded to nearest: 10dp at density 2.75
     * gives 27.5 + 0.5 = 28px.
     */
    public static int dpToPx(Context context, float f) {
        return (int) (0.5F + context.getResources().getDisplayMetrics().density * f);
    }

    /**
     * Maps the item's articleType string to a row layout type and stores it in viewType as a side
     * effect. Unknown, missing or null types fall back to 1, as do "12" and "4"; "7" and "72"
     * share type 11.
     */
    public int resolveViewType(HashMap<String, String> data) {
        String articleType = MapUtils.getString(data, "articleType");
        if ("7".equals(articleType)) {
            viewType = 11;
        } else if ("8".equals(articleType)) {
            viewType = 9;
        } else if ("10".equals(articleType)) {
            viewType = 26;
        } else if ("1".equals(articleType)) {
            viewType = 3;
        } else if ("3".equals(articleType)) {
            viewType = 5;
        } else if ("72".equals(articleType)) {
            viewType = 11;
        } else if ("6".equals(articleType)) {
            viewType = 7;
        } else if ("2".equals(articleType)) {
            viewType = 12;
        } else if ("14".equals(articleType)) {
            viewType = 22;
        } else if ("12".equals(articleType)) {
            viewType = 1;
        } else if ("4".equals(articleType)) {
            viewType = 1;
        } else if ("15".equals(articleType)) {
            viewType = 35;
        } else {
            viewType = 1;
        }
        return viewType;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemClickListener = itemListener;
    }

    /**
     * Lists the view types that count as special. Types returned by resolveViewType are never in
     * this set.
     */
    private boolean isSpecialViewType(int type) {
        return type == 13 || type == 14 || type == 15 || type == 16 || type == 36 || type == 44 || type == 23 || type == 37 || type == 38
                || type == 39 || type == 43 || type == 45;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay larger than every view type returned for a row (the highest used here is 45),
        // since ListView recycling needs each type to be below this count.
        return 46;
    }

    final class FiveTextHolder extends ViewHolder {
        TextView countText;
        TextView attentionNumber;
        TextView attentionCountView;
        TextView attentionButton;
        TextView answerLabelView;
    }

    private final class ImageHolder extends ViewHolder {
        ImageView picture = null;

        @Override
        public void bindView(HashMap<String, String> data, Context context, View contentView, ReaderApplication app, int themeId, ArrayList<HashMap<String, String>> paramArrayList, int position) {
            super.bindView(data, context, contentView, app, themeId, paramArrayList, position);
            ArrayList<String> mImageList = new ArrayList<String>();
            ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();
            mImageViewList.add(picture);
            String picPath = MapUtils.getString(data, "picSmall");
            if (!TextUtils.isEmpty(picPath)) {
                mImageList.add(picPath);
            }
            picPath = MapUtils.getString(data, "picMiddle");
            if (!TextUtils.isEmpty(picPath)) {
                mImageList.add(picPath);
            }
            picPath = MapUtils.getString(data, "picBig");
            if (!TextUtils.isEmpty(picPath)) {
                mImageList.add(picPath);
            }
            // The placeholder is set first so a recycled view never briefly shows the previous
            // row's picture.
            picture.setImageResource(R.drawable.nflogo);
            // Only the first non-empty of picSmall, picMiddle and picBig is loaded; the others are
            // ignored.
            if (mImageList.size() > 0) {
                String imageUrl = mImageList.get(0);
                if (!StringUtils.isBlank(imageUrl)) {
                    // When loading is restricted and not currently allowed, only the placeholder
                    // is shown. In night mode a restricted load uses a Glide transformation, while
                    // an unrestricted load uses a color filter instead.
                    if (app.connStateHelper.connState) {
                        if (app.connStateHelper.isWifi) {
                            if (nightMode) {
                                Glide.with(activity)
                                        .load(imageUrl).centerCrop().crossFade()
                                        .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.b(NewsListAdapter.this.context)})
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.nflogo).into(picture);
                            } else {
                                Glide.with(activity)
                                        .load(imageUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.nflogo).into(picture);
                            }
                        } else {
                            picture.setImageResource(R.drawable.nflogo);
                        }
                    } else {
                        Glide.with(activity)
                                .load(imageUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.nflogo).into(picture);
                        // The color filter is only ever set, never cleared here, so a recycled
                        // view keeps it after leaving night mode.
                        if (nightMode) {
                            picture.setColorFilter(DrawableUtil.getColorFilter());
                        }
                    }
                }
            }
        }
    }

    private final class ImageItemHolder extends ViewHolder {
        ImageView firstImage = null;
        ImageView secondImage = null;

        @Override
        public void bindView(HashMap<String, String> data, Context context, View contentView, ReaderApplication app, int themeId, ArrayList<HashMap<String, String>> paramArrayList, int position) {
            super.bindView(data, context, contentView, app, themeId, paramArrayList, position);
            ArrayList<String> mImageList = new ArrayList<String>();
            ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();
            // The image views are cast to SelfadaptionRoundImageView, so the layout must use that
            // class or a ClassCastException follows.
            if (imageView != null) {
                if (app.imageRatioType == 0) {
                    ((SelfadaptionRoundImageView) imageView).setRatio(app.ratioType0);
                } else if (app.imageRatioType == 1) {
                    ((SelfadaptionRoundImageView) imageView).setRatio(app.ratioType1);
                } else {
                    ((SelfadaptionRoundImageView) imageView).setRatio(app.ratioOtherType);
                }
            }
            // Null views are still added to the list, and the loop below calls setImageResource on
            // every entry, so all three views must be present in the layout.
            mImageViewList.add(imageView);
            if (firstImage != null) {
                if (app.imageRatioType == 0) {
                    ((SelfadaptionRoundImageView) firstImage).setRatio(app.ratioType0);
                } else if (app.imageRatioType == 1) {
                    ((SelfadaptionRoundImageView) firstImage).setRatio(app.ratioType1);
                } else {
                    ((SelfadaptionRoundImageView) firstImage).setRatio(app.ratioOtherType);
                }
            }
            mImageViewList.add(firstImage);
            if (secondImage != null) {
                if (app.imageRatioType == 0) {
                    ((SelfadaptionRoundImageView) secondImage).setRatio(app.ratioType0);
                } else if (app.imageRatioType == 1) {
                    ((SelfadaptionRoundImageView) secondImage).setRatio(app.ratioType1);
                } else {
                    ((SelfadaptionRoundImageView) secondImage).setRatio(app.ratioOtherType);
                }
            }
            mImageViewList.add(secondImage);
            // Unlike ImageHolder, empty entries keep their slot here: picture i always goes to
            // view i, and a blank URL leaves that view showing the placeholder.
            mImageList.add(MapUtils.getString(data, "picSmall"));
            mImageList.add(MapUtils.getString(data, "picMiddle"));
            mImageList.add(MapUtils.getString(data, "picBig"));
            for (int i = 0; i < mImageViewList.size(); i++) {
                mImageViewList.get(i).setImageResource(R.drawable.nflogo);
                mImageViewList.get(i).setVisibility(View.VISIBLE);
                // This always holds for three views and three URLs, so the INVISIBLE branch is
                // only reached if the lists differ in size.
                if (mImageList.size() > 0 && i < mImageList.size()) {
                    String s = mImageList.get(i);
                    if (!StringUtils.isBlank(s)) {
                        mImageViewList.get(i).setVisibility(View.VISIBLE);
                        if (app.connStateHelper.connState) {
                            if (app.connStateHelper.isWifi) {
                                if (nightMode) {
                                    Glide.with(activity)
                                            .load(s).centerCrop().crossFade()
                                            .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.b(NewsListAdapter.this.context)})
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .error(R.drawable.nflogo).into(mImageViewList.get(i));
                                } else {
                                    Glide.with(activity)
                                            .load(s).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .error(R.drawable.nflogo).into(mImageViewList.get(i));
                                }
                            } else {
                                mImageViewList.get(i).setImageResource(R.drawable.nflogo);
                            }
                        } else {
                            Glide.with(activity)
                                    .load(s).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.nflogo).into(mImageViewList.get(i));
                            if (nightMode) {
                                mImageViewList.get(i).setColorFilter(DrawableUtil.getColorFilter());
                            }
                        }
                    }
                } else {
                    mImageViewList.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    final class TextHolder extends ViewHolder {
        TextView titleText = null;
        TextView subtitleText = null;
        RelativeLayout container = null;
        TextView tagText = null;
        CountDownTimer countDownTimer = null;



    }

    /**
     * 私有ViewHolder放置各自需要的内容
     */
    final class ActivityHolder extends ViewHolder {
        TextView leftText2 = null;
        TextView activityStatus = null;
    }

    final class ImageViewHolder extends ViewHolder {
        LinearLayout containerView;
        TextView infoText;
        TextView liveStatus;
        ImageView iconView;
        View dividerView;


    }

    /**
     * The type View holder.
     */
    private class ViewHolder {
        Drawable iconDrawable = null;
        TextView titleView = null;
        TextView summaryView = null;
        LinearLayout dateLayout = null;
        ImageView imageView = null;
        TextView authorView = null;
        TextView countLabel = null;
        TextView commentView = null;
        TextView commentLabel = null;
        TextView dateView = null;

        ImageView dateIcon = null;
        ImageView countIcon = null;
        LinearLayout bottomLayout = null;
        View countDivider = null;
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
        /**
         * Points the holder to itself.
         */
        ViewHolder holder = this;
        View divider2 = null;




        /**
         * Fills one text field of an item from the data map. sourceField 0 is the publish time, 1
         * the comment count, 2 the click count and 3 the source; other values leave the text null,
         * which hides the view.
         */
        public void fillField(int type, TextView targetView, int sourceField, HashMap<String, String> data) {
            String s = null;
            switch (sourceField) {
                default:
                    break;
                case 3:

                    s = MapUtils.getString(data, "source");
                    if (StringUtils.isBlank(s))
                        s = context.getResources().getString(R.string.app_name);
                    break;
                case 0:
                    String pubTime = MapUtils.getString(data, "publishtime");
                    if (column != null) {
                        // Columns with ids -1000 and -2000 never show a publish time.
                        if (column.getColumnId() == -1000 || column.getColumnId() == -2000) {
                            s = "";
                        } else {
                            // Config 0 defers to the global setting, 1 always hides, 2 always
                            // shows. Any other value leaves s null, so the time is hidden.
                            switch (column.getPublishTimeConfig()) {
                                case 0://如果栏目本身配置的是默认配置，那么读取全局配置表的字段
                                {
                                    if (app.globalConfig.getShowPubTime() == 1) {
                                        if (!TextUtils.isEmpty(pubTime)) {
                                            s = DateUtil.formatPublishTime(pubTime);
                                        } else {
                                            s = "";
                                        }
                                    } else {
                                        s = "";
                                    }
                                    break;
                                }
                                case 1: {
                                    s = "";
                                    break;
                                }
                                case 2: {
                                    if (!TextUtils.isEmpty(pubTime)) {
                                        s = DateUtil.formatPublishTime(pubTime);
                                    } else {
                                        s = "";
                                    }
                                    break;
                                }
                            }
                        }

                    } else {
                        if (app.globalConfig.getShowPubTime() == 1) {
                            if (!TextUtils.isEmpty(pubTime)) {
                                s = DateUtil.formatPublishTime(pubTime);
                            } else {
                                s = "";
                            }
                        } else {
                            s = "";
                        }
                    }

                    // The date icon follows the text: it is hidden whenever there is no time to
                    // show, so no icon stands alone.
                    if (!StringUtils.isBlank(s)) {
                        if (dateIcon != null)
                            dateIcon.setVisibility(View.VISIBLE);
                    } else {
                        if (dateIcon != null)
                            dateIcon.setVisibility(View.GONE);
                    }

                    break;
                case 1:
                    // A missing countDiscuss value is concatenated as is, so the text may read
                    // "null人评论" rather than being hidden.
                    s = MapUtils.getString(data, "countDiscuss") + "人评论";
                    break;
                case 2:
                    int count;
                    String str = MapUtils.getString(data, "countClick");
                    // Columns with style index 225 always show the raw click count plus "人参与",
                    // skipping both the per-column and the global display settings and the 万
                    // abbreviation.
                    if (column != null && column.getColumnStyleIndex() == 225) {
                        s = str + "人参与";
                    } else
                        if (column != null) {

                        // Columns with ids -1000 and -2000 never show a click count, whatever the
                        // configuration says.
                        if (column.getColumnId() == -1000 || column.getColumnId() == -2000) {
                            s = "";
                        } else {
                            // Config 0 defers to the global setting, 1 always hides, 2 always
                            // shows. Any other value leaves s null, which hides the view below.
                            switch (column.getCountClickConfig()) {
                                case 0://如果栏目本身配置的是默认配置，那么读取全局配置表的字段
                                {
                                    if (app.globalConfig.getShowCountClick() == 1) {
                                        if (!TextUtils.isEmpty(str)) {
                                            // Integer.parseInt throws NumberFormatException on any
                                            // non-numeric or out-of-int-range text; only an empty
                                            // value is mapped to 0.
                                            count = Integer.parseInt(str);
                                        } else {
                                            count = 0;
                                        }
                                        if (count > 9999) {
                                            // Counts above 9999 are shown in units of ten
                                            // thousand, truncated to one decimal digit: 123456
                                            // gives 123456/10000 = 12 and 123456%10000/1000 = 3,
                                            // so "12.3万". Integer division never rounds up.
                                            s = count / 10000 + "." + count % 10000 / 1000 + "万";
                                        } else {
                                            // Counts up to 9999 are shown as the raw string, so
                                            // leading zeros or spaces in the data appear
                                            // unchanged.
                                            s = "" + str;
                                        }
                                    } else {
                                        s = "";
                                    }

                                    break;
                                }
                                case 1: {
                                    s = "";
                                    break;
                                }
                                case 2: {
                                    if (!TextUtils.isEmpty(str)) {
                                        count = Integer.parseInt(str);
                                    } else {
                                        count = 0;
                                    }
                                    if (count > 9999) {
                                        s = count / 10000 + "." + count % 10000 / 1000 + "万";
                                    } else {
                                        s = "" + str;
                                    }
                                    break;
                                }
                            }
                        }


                    } else {
                        if (app.globalConfig.getShowCountClick() == 1) {
                            if (!TextUtils.isEmpty(str)) {
                                count = Integer.parseInt(str);
                            } else {
                                count = 0;
                            }
                            if (count > 9999) {
                                s = count / 10000 + "." + count % 10000 / 1000 + "万";
                            } else {
                                s = "" + str;
                            }
                        } else {
                            s = "";
                        }

                    }
                    // The count icon and its divider are hidden together with an empty count so
                    // the bottom row has no stray separators.
                    if (!StringUtils.isBlank(s)) {
                        if (countIcon != null)
                            countIcon.setVisibility(View.VISIBLE);

                        if (countDivider != null)
                            countDivider.setVisibility(View.VISIBLE);
                    } else {
                        if (countIcon != null)
                            countIcon.setVisibility(View.GONE);

                        if (countDivider != null)
                            countDivider.setVisibility(View.GONE);
                    }
                    break;
            }

            // When targetView is null the computed text is dropped, but the icon visibility
            // changes above still take effect.
            if (targetView != null) {
                // View type 9 always hides the target field, whatever value was computed.
                if (type == 9)
                {
                    targetView.setVisibility(View.GONE);
                    return;
                }
                if (!StringUtils.isBlank(s)) {
                    targetView.setText(s);
                    targetView.setVisibility(View.VISIBLE);
                } else {
                    targetView.setVisibility(View.GONE);
                }
            }

        }

    }

    public interface ItemListener {
        void onItemClick(int position, int viewType);
    }

}
