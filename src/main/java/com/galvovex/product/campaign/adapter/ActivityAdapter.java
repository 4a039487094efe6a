/*
 * Renders a list of campaign cards from ActivityBean data in a ListView and lets the user praise a
 * card. getView reuses rows through a ButterKnife-bound holder kept in the row tag, then fills
 * title, participant count, start time, status tag, image and praise state. The praised state is
 * read from the application's selectedIdSet, which a successful praise post also updates, so it
 * survives row recycling. Tapping a row opens NewsActivityDetailActivity through openNewsDetail.
 * Tapping the praise area posts an event request built from getEventUrl and buildPraiseParams,
 * using the uid captured in the constructor.
 */
package com.galvovex.product.campaign.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.NewsReadHelper;
import com.galvovex.product.campaign.bean.ActivityBean;
import com.galvovex.product.campaign.ui.NewsActivityDetailActivity;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.util.ArticleActionUtil;
import com.galvovex.product.util.BackgroundUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.widget.TypefaceTextViewInCircle;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 活动卡片列表适配器
 */
public class ActivityAdapter extends BaseAdapter {

    /**
     * Used for inflating, Glide loads, toasts and launching the detail screen.
     */
    Context context;

    LayoutInflater inflater;

    /**
     * May be null, in which case getCount reports 0 and no row is requested.
     */
    List<ActivityBean> activities;


    /**
     * Passed to openNewsDetail only for its fullNodeName; null is allowed there.
     */
    Column column;

    ReaderApplication app;

    public ActivityAdapter(Context context, List<ActivityBean> activities, Column column) {
        this.context = context;
        this.activities = activities;
        this.inflater = LayoutInflater.from(context);
        this.column =column;
        // The cast requires the application class to be ReaderApplication. uid is read only here,
        // so a login after construction is not seen by this adapter instance.
        app = (ReaderApplication) context.getApplicationContext();
        if (app.getAccount()!= null)
            uid = app.getAccount().getMember().getUid();
    }

    /**
     * Only swaps the reference; the ListView shows the new list after notifyDataSetChanged is
     * called.
     */
    public void setActivities(List<ActivityBean> activities) {
        this.activities = activities;
    }

    @Override
    public int getCount() {
        return activities == null ? 0 : activities.size();
    }

    @Override
    public Object getItem(int i) {
        return getActivity(i);
    }

    public ActivityBean getActivity(int i) {
        // No bounds or null check, so the position must be within the current list.
        return activities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when the list changes.
        return i;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        final ActivityBean activity = activities.get(position);
        ActivityViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.newslistview_item_activity, null);
            holder = new ActivityViewHolder(convertView);
            // The heart area is hidden once when the row is created; praising goes through
            // praiseLayout below.
            holder.heart_layout.setVisibility(View.GONE);

            //作用是 ListView的item中的View对象调用setTag()方法，存入一个object对象，这个对象大多是ViewHolder
            convertView.setTag(holder);
        } else {
            holder = (ActivityViewHolder)convertView.getTag();
        }
        // Both praise counters show the same bean value; praiseCount is the one a successful
        // praise updates.
        holder.praiseCount.setText(String.valueOf(activity.getCountPraise()));
        holder.titleView.setText(activity.getTitle());
        holder.heartCountTV.setText(""+activity.getCountPraise());

	    // The praised state comes from the app-wide id set, not from the bean; a successful
	    // praise below adds its id to that set.
	    if(isPraised(activity.getFileId())){
            holder.heartImageViwe.setImageResource(R.drawable.heart_selected);
            holder.newcommentGreatImage.setVisibility(View.GONE);
            holder.newcommentGreatCancleImage.setVisibility(View.VISIBLE);
        } else {
            holder.heartImageViwe.setImageResource(R.drawable.heart_nomal);
            holder.newcommentGreatImage.setVisibility(View.VISIBLE);
            holder.newcommentGreatCancleImage.setVisibility(View.GONE);
            holder.heart_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArticleActionUtil.sendEvent(new ArticleActionUtil.ActionCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String result) {
                            // Only the file id is broadcast over EventBus; counts and icons are
                            // not changed here.
                            EventBus.getDefault().post(new EventMessage.ActivityHeartClick(activity.getFileId()));
                        }

                        @Override
                        public void onFailure(String info) {
                        }
                    }, context, Account.checkAccountInfo(), activity.getFileId());
                }
            });
        }

        String imageUrl = activity.getAttachments();

        LogUtil.debug("ActivityAdapter  imageUrl===="+imageUrl);

        if (!StringUtils.isBlank(imageUrl)) {
            // With connState set, pictures load only when isWifi allows it; otherwise the
            // default placeholder is shown.
            if (app.connStateHelper.connState) {
                if (app.connStateHelper.isWifi) {
                    Glide.with(context)
                            .load(imageUrl)
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.list_image_default_big)
                            .into(holder.imageView);
                } else {
                    holder.imageView.setImageResource(R.drawable.list_image_default_big);
                }
            } else {
                // With connState off, the image always loads whatever the network type. For
                // example, connState on with isWifi off gives the placeholder, and connState off
                // gives the real image.
                Glide.with(context)
                        .load(imageUrl)
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.list_image_default_big)
                        .into(holder.imageView);
            }
        } else {
            holder.imageView.setImageResource(R.drawable.list_image_default_big);
        }

        // For example, 25 participants shows as "25人已参加".
        holder.persionCount.setText(activity.getParticipatorNum()+"人已参加");
        // Keeps the first 16 characters of the start time and appends "开始", so the string must be
        // at least 16 characters long.
        String startTime = activity.getStartTime().substring(0,16)+"开始";
        holder.stratTime.setText(startTime);

        // Status 0 shows "not started" in grey, 1 shows "in progress" in the theme color, and any
        // other value shows "ended" in grey.
        if (activity.getStatusIndex()==0){
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText("活动未开始");
            holder.tagView.setTextColor(context.getResources().getColor(R.color.newslist_abstract));
            holder.tagView.setBackgroundResource(R.drawable.bg_corner_inner_transparent_grag);

        }else if (1==activity.getStatusIndex()){
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText("活动进行中");
            // Falls back to "#D24844" when the configured theme color is blank; Color.parseColor
            // needs a well-formed color string.
            holder.tagView.setTextColor(Color.parseColor(StringUtils.isBlank(app.uiConfig.getThemeColor()) ? "#D24844" : app.uiConfig.getThemeColor()));
            holder.tagView.setBackgroundResource(R.drawable.item_tag_bg);
        }else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText("活动已结束");
            holder.tagView.setTextColor(context.getResources().getColor(R.color.newslist_abstract));
            holder.tagView.setBackgroundResource(R.drawable.bg_corner_inner_transparent_grag);
        }
        // Only statusEntry 1 shows the showName badge, tinted with the same theme color rule.
        if(activity.getStatusEntry()==1){
            holder.showName.setVisibility(View.VISIBLE);
            holder.showName.setBackgroundColor(Color.parseColor(StringUtils.isBlank(app.uiConfig.getThemeColor()) ? "#D24844" : app.uiConfig.getThemeColor()));
        }else {
            holder.showName.setVisibility(View.GONE);
        }
        TextView titleView = holder.titleView;
        // Rebound on every call so that a recycled row opens its current bean, not the one it
        // first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewsDetail(context, activity, column);
            }
        });

        if (NewsReadHelper.isAvailable(context)) {
            // The cast requires the adapter's context to be an Activity whenever this branch runs.
            NewsReadHelper.isNewsRead((Activity) context, context, activity.getFileId());
        }

        // A final copy lets the anonymous listener and callback reach this row's holder.
        final ActivityViewHolder holderRef = holder;

        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible cancel image marks a card as already praised, whether isPraised set
                // it at bind time or a praise just succeeded in this row.
                if(holderRef.newcommentGreatCancleImage.getVisibility() == View.VISIBLE) {//已点赞（之前 或 刚刚）
                    Toast.makeText(context, "您已经点过赞了！", Toast.LENGTH_SHORT).show();
                    return;
                }

                String url = getEventUrl();
                // uid is null when no account existed at construction; HashMap keeps that null as
                // the userID value.
                HashMap<String, String> params = buildPraiseParams(uid, activity.getFileId()+"");

                NetworkClient.getInstance().post(url, params, new EpaperCallback<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.debug("prise-onSuccess:" + result);
                        // The event reply's success flag, as NewsDetailRepository.submitEvent reads
                        // it; otherwise the failure toast.
                        ResultBean reply = ResultBean.objectFromData(result);
                        if(reply != null && reply.isSuccess()) {
                            // The count is raised locally, not from the reply, and the bean is
                            // mutated so the next bind shows it. For example, 7 becomes 8.
                            int newCount = activity.getCountPraise() + 1;
                            activity.setCountPraise(newCount);
                            if(app.selectedIdSet != null) {
                                // Adding the id makes isPraised true on the next bind of this
                                // card.
                                app.selectedIdSet.add(activity.getFileId());
                            }
                            if(holderRef.praiseCount != null) {
                                holderRef.newcommentGreatImage.setVisibility(View.GONE);
                                holderRef.newcommentGreatCancleImage.setVisibility(View.VISIBLE);
                                holderRef.praiseCount.setText(""+newCount);
                            }
                        } else {
                            Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A network error gives the same toast as a reply without success.
                        LogUtil.debug("prise-onFail-0:" + errorMsg);
                        Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

        // Applied to every bound row, both new and recycled, with the app typeface.
        BackgroundUtils.apply(context, convertView, app.getTypeface());

        return convertView;
    }
    
    /**
     * Callers pass a file id here. Returns false when the application has no id set.
     */
    public boolean isPraised(int colId){
		if(app.selectedIdSet != null){
			return app.selectedIdSet.contains(colId);
		}
    	 return false;
    } 

    /**
     * Static, so code outside this adapter can open the detail screen with a bean and an optional
     * column.
     */
    public static void openNewsDetail(Context context, ActivityBean data, Column itemModel) {
        LogUtil.debug("点击了新闻");
        LogUtil.debug("此新闻稿件中没有视频信息");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        LogUtil.debug("点击查看新闻详情页");
        bundle.putString("imageUrl", data.getImageUrl());
        LogUtil.debug("在新闻列表中查看某个新闻的imageUrl====" + data.getImageUrl());
        bundle.putBoolean("isScore", false);
        bundle.putBoolean("isMyFocus", false);
        bundle.putBoolean("isSearchResult", false);
        bundle.putInt("theNewsID", data.getFileId());
        bundle.putInt("countPraise", data.getCountPraise());
        if (itemModel != null) {
            bundle.putString("fullNodeName", itemModel.getFullNodeName());
        }
        bundle.putInt("thecommentCount", data.getCountDiscuss());
        // The same bean is stored under both "thisMap" and "data".
        bundle.putSerializable("thisMap", data);
        bundle.putSerializable("data", data);
        bundle.putInt("entryType", data.getEntryType());

        intent.putExtras(bundle);
        intent.setClass(context, NewsActivityDetailActivity.class);
        // When the context is an Activity, request code 201 routes the result back to that
        // Activity's onActivityResult; otherwise it uses a plain start with no result.
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 201);
        else
            context.startActivity(intent);
    }

    private String getEventUrl() {
        String baseUrl = ReaderApplication.getInstance().getResources().getString(R.string.app_global_address);
        // For example, a base address of B gives "Beventse", that is B followed directly by
        // "event", with no separator added.
        StringBuffer sb = new StringBuffer(baseUrl).append("event");
        return sb.toString();
    }

    /**
     * Set only in the constructor, and only when an account exists.
     */
    private String uid;
    /**
     * 点赞参数
     *
     * @param uid
     * @param fileID
     * @return
     */
    private HashMap<String, String> buildPraiseParams(String uid, String fileID) {
        // "type" and "eventType" are fixed strings; only id, userID, userOtherID and siteID vary
        // per call.
        HashMap<String, String> params = new HashMap<>();

        params.put("id", fileID);
        params.put("type", "4");
        params.put("eventType", "1");
        params.put("userID", uid);
        params.put("userOtherID", ReaderApplication.getInstance().userOtherId);
        params.put("siteID", String.valueOf(ReaderApplication.siteId + ""));
        return params;
    }


    static class ActivityViewHolder {
        @Bind(R.id.news_item_image)
        ImageView imageView;

        @Bind(R.id.news_item_title)
        TextView titleView;

        @Bind(R.id.time)
        TextView persionCount;

        @Bind(R.id.heart_layout)
        View heart_layout;

        @Bind(R.id.heart_img)
        ImageView heartImageViwe;

        @Bind(R.id.heart_count)
        TextView heartCountTV;

        @Bind(R.id.activity_great_image)
        ImageView newcommentGreatImage;

        @Bind(R.id.activity_great_cancle_image)
        ImageView newcommentGreatCancleImage;

        @Bind(R.id.activity_great_count)
        TextView praiseCount;

        @Bind(R.id.zan_layout)
        LinearLayout praiseLayout;

        @Bind(R.id.target_prise)
        TextView stratTime;

        @Bind(R.id.tv_newsitem_tag)
        TextView tagView;

        @Bind(R.id.show_name)
        TypefaceTextViewInCircle showName;
        ActivityViewHolder(View view) {
            // ButterKnife assigns each @Bind field from the view with that id. A required id
            // missing from the item layout makes this call fail.
            ButterKnife.bind(this, view);
        }
    }

}
