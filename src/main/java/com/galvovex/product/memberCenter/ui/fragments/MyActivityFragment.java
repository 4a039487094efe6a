/*
 * Lists the activities the member joined, page by page. createAdapter builds the row adapter over
 * the shared dataList. createPresenter supplies the page loader: its loadPage asks
 * MemberCenterService for one page by the member's uid and hands the reply back through
 * pageCallback. Each row shows the picture, title and time span, and a tap opens the activity's
 * link in LinkWebViewActivity.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.MyActivityBeanResponse;
import com.galvovex.product.memberCenter.presenter.ListPresenter;
import com.galvovex.product.newsdetail.LinkWebViewActivity;

import java.util.List;

/**
 * 我的活动: the activities the logged-in member joined ("myActivityList"). A tap opens the
 * activity's page.
 */
public class MyActivityFragment extends BaseListFragment {

    /**
     * Kept so the rows can be swapped later through setItems; it is built over dataList.
     */
    private MyActivityAdapter activityAdapter;

    @Override
    protected BaseAdapter createAdapter() {
        activityAdapter = new MyActivityAdapter(appContext, dataList);
        return activityAdapter;
    }

    @Override
    protected ListPresenter createPresenter() {
        return new ListPresenter(this) {
            @Override
            protected void loadPage(final int page) {
                // Without an account or a member there is no uid to ask for, so the page is
                // reported loaded with no items and no request is sent.
                Account account = readApp != null ? readApp.getAccount() : null;
                if (account == null || account.getMember() == null) {
                    onPageLoaded(page, null);
                    return;
                }
                // pageCallback(page) ties the reply to the page number that asked for it.
                MemberCenterService.getInstance().loadMyActivities(page, account.getMember().getUid(), pageCallback(page));
            }
        };
    }

    @Override
    protected int getEmptyIconRes() {
        return R.drawable.empty_collect;
    }

    @Override
    public String getEmptyText() {
        return "暂时没有参加活动";
    }

    /** One row per activity: picture, title and its time span. */
    public class MyActivityAdapter extends BaseAdapter {
        private final Context context;
        private List<MyActivityBeanResponse.MyActivityBean> items;

        public MyActivityAdapter(Context context, List<MyActivityBeanResponse.MyActivityBean> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Replaces the list the adapter reads and redraws; after this call the adapter no longer
         * follows the list it was built with.
         */
        public void setItems(List<MyActivityBeanResponse.MyActivityBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list, not an error.
            return items == null ? 0 : items.size();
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
            // Rows are recycled, so a reused view keeps its old text, image state and listener
            // until each of them is set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_activity, parent, false);
            }
            final MyActivityBeanResponse.MyActivityBean bean = items.get(position);
            ((TextView) convertView.findViewById(R.id.my_activity_title)).setText(bean.getTitle());
            // The time reads "start - end", or the start alone when the end is empty. For example,
            // start "10:00" and end "12:00" give "10:00 - 12:00", while a null start with end
            // "12:00" gives " - 12:00".
            String time = bean.getStartTime() == null ? "" : bean.getStartTime();
            if (!TextUtils.isEmpty(bean.getEndTime())) {
                time += " - " + bean.getEndTime();
            }
            ((TextView) convertView.findViewById(R.id.my_activity_time)).setText(time);
            ImageView picture = (ImageView) convertView.findViewById(R.id.my_activity_image);
            // Without a picture the image is hidden and the row shrinks; VISIBLE is set again
            // because the recycled view may come from a row that hid it.
            if (TextUtils.isEmpty(bean.getPicUrl())) {
                picture.setVisibility(View.GONE);
            } else {
                picture.setVisibility(View.VISIBLE);
                Glide.with(context).load(bean.getPicUrl()).centerCrop().into(picture);
            }
            // A new listener on each bind captures this row's bean and replaces the recycled
            // view's old listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a link do nothing when tapped.
                    if (TextUtils.isEmpty(bean.getUrl())) {
                        return;
                    }
                    Intent intent = new Intent(context, LinkWebViewActivity.class);
                    intent.putExtra("URL", bean.getUrl());
                    intent.putExtra("title", bean.getTitle());
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
