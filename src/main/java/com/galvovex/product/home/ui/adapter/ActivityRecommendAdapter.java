/*
 * Binds a list of ActivityBean items to list rows of one view type, each showing a title, an image
 * and a start-time line, with a click handler that opens the item's detail. The hosting Activity
 * and the application object are taken from the parent's context on the first getView call and
 * reused after that. The application's list style, connection state and theme color decide the row
 * layout, whether the image loads and the tag color. Rows are recycled through a view holder
 * stored as the view's tag.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.campaign.adapter.ActivityAdapter;
import com.galvovex.product.campaign.bean.ActivityBean;
import com.galvovex.product.widget.TagTextView;

import java.util.List;

/**
 * 活动推荐适配器
 */

public class ActivityRecommendAdapter extends BaseAdapter {
    /**
     * Backing list for the rows; when it is null, getCount reports zero rows.
     */
    List<ActivityBean> activities;

    /**
     * Filled from the parent's context on the first bind, so the list must be hosted in an
     * Activity whose application is a ReaderApplication.
     */
    private Activity activity;

    private ReaderApplication app;

    @Override
    public int getItemViewType(int position) {
        // Every position maps to type 0, which matches the single type from getViewTypeCount;
        // getView only inflates and binds type 0.
        int newsStyle = 0;

        return newsStyle;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return activities != null ? activities.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null) {
            activity = (Activity) parent.getContext();
            app = (ReaderApplication) activity.getApplication();
        }
        int type = getItemViewType(position);
        QuestionViewHolder holder = null;
        // The layout is chosen from the list style setting only when a row is inflated, so a
        // recycled row keeps the layout it was built with.
        if (convertView == null) {
            if (type == 0) {
                if (app.globalConfig.getNewsListStyle() == 0) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.newslistview_item, parent, false);
                } else {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.newslistview_image_right_item, parent, false);
                }
                holder = new QuestionViewHolder(convertView);
                convertView.setTag(holder);
            }
        } else if (type == 0) {
            holder = (QuestionViewHolder) convertView.getTag();

        }
        if (type == 0 && null != holder) {
            final ActivityBean bean = activities.get(position);
            String img = bean.getAttachments();
            holder.titile.setText(bean.getTitle());
            // With connState true, images load only on Wi-Fi and other connections show the
            // default picture; with connState false the image loads anyway.
            if (app.connStateHelper.connState) {
                //受限时仅在允许的情况下加载图片
                if (app.connStateHelper.isWifi) {
                    Glide.with(activity).load(img).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.list_image_default_big).into(holder.image);
                } else {
                    holder.image.setImageResource(R.drawable.list_image_default_big);
                }
            } else {
                Glide.with(activity).load(img).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.list_image_default_big).into(holder.image);
            }
            // The listener is reset on each bind, so a recycled row opens the bean now at this
            // position, which the final local captures.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityAdapter.openNewsDetail(activity, bean, null);
                }
            });
            // Status index 0 means not started and 1 means in progress, tagged with the theme
            // color or red when that color is blank; any other value counts as ended.
            if (bean.getStatusIndex() == 0) {
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText("未开始");
                holder.tag.setType(103);
            } else if (1 == bean.getStatusIndex()) {
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText("进行中");
                holder.tag.setType(102);
                //如果主题色为空，则默认用红色
                holder.tag.setTextColor(Color.parseColor(StringUtils.isBlank(app.uiConfig.getThemeColor()) ? "#D24844" : app.uiConfig.getThemeColor()));
            } else { //已结束
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText("已结束");
                holder.tag.setType(103);
            }
            // Whichever branch ran above, the tag is hidden here, and its text and type stay set
            // on the hidden view.
            holder.tag.setVisibility(View.GONE);
            //参与人数
            holder.countJoin.setText(bean.getParticipatorNum() + "人参加");
            holder.countJoin.setVisibility(View.GONE);
            //开始时间
            holder.startTime.setText(bean.getStartTime().substring(5, 16) + "开始");

            holder.detail3.setVisibility(View.GONE);
            holder.detail0.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds a row's views, bound by ButterKnife once at inflation; startTime and countJoin are
     * bound to the detail1 and detail2 ids.
     */
    class QuestionViewHolder {
        @Bind(R.id.news_item_title)
        TextView titile;
        @Bind(R.id.news_item_image)
        ImageView image;
        @Bind(R.id.tv_newsitem_tag)
        TagTextView tag;
        @Bind(R.id.detail0)
        TextView detail0;
        @Bind(R.id.detail3)
        TextView detail3;
        @Bind(R.id.detail1)
        TextView startTime;
        @Bind(R.id.detail2)
        TextView countJoin;

        QuestionViewHolder(View view) {
            ButterKnife.bind(this, view);
        }


    }

}
