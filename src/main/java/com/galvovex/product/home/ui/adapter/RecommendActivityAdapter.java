/*
 * Lists ActivityBean entries in a RecyclerView, optionally followed by one extra show-more cell
 * when the insert module asks for it. Every position uses the recommend_activity_item layout.
 * onBindViewHolder shows the activity card for positions inside the list and swaps in the
 * show-more view for the trailing position. Tapping a card passes the activity to
 * ActivityAdapter.openNewsDetail. Tapping show more opens a new Column built from the module's
 * name with style 221.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.campaign.adapter.ActivityAdapter;
import com.galvovex.product.campaign.bean.ActivityBean;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.FragmentFactory;

import java.util.ArrayList;

public class RecommendActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<ActivityBean> activities = new ArrayList<>();
    private Context context;
    private AppSettings settings;
    private LayoutInflater inflater;
    /**
     * Must not be null: getItemCount calls showMore on it, and the show-more click reads its name.
     */
    private InsertModuleBean insertModule;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so one layout serves both activity cards and the show-more cell.
        return createActivityViewHolder(parent, viewType);
    }

    public RecommendActivityAdapter(Context context, ArrayList<ActivityBean> activities, AppSettings settings, InsertModuleBean insertModule) {
        this.context = context;
        this.activities = activities;
        this.inflater = LayoutInflater.from(context);
        this.settings = settings;
        this.insertModule = insertModule;
    }

    public ActivityViewHolder createActivityViewHolder(ViewGroup parent, int viewType) {
        return new ActivityViewHolder(inflater
                .inflate(R.layout.recommend_activity_item, parent, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ActivityViewHolder viewHolder = (ActivityViewHolder) holder;

        // A null list, or a position at or past its size, means the trailing show-more cell. With
        // 4 activities and showMore true, the count is 5 and position 4 takes the else branch.
        if (activities != null && position < activities.size()) {

            final ActivityBean activity = activities.get(position);

            if (activity != null) {
                // Both visibilities are set because this holder may last have been bound as the
                // show-more cell.
                viewHolder.layout.setVisibility(View.VISIBLE);

                viewHolder.showMoreView.setVisibility(View.GONE);

                viewHolder.titleView.setText(activity.getTitle());

                String url = activity.getAttachments();

                // A blank URL skips loading and shows the placeholder instead.
                if (!StringUtils.isBlank(url)) {
                    Glide.with(context)
                            .load(url)
                            .asBitmap().centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.nflogo)
                            .into(viewHolder.imageView);
                } else {
                    // Clearing cancels any load still pending from an earlier binding, so it
                    // cannot later overwrite the placeholder.
                    Glide.clear(viewHolder.imageView);
                    viewHolder.imageView.setImageResource(R.drawable.nflogo);
                }

                viewHolder.layout.setTag(activity);
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click captures this bound activity, so a recycled holder opens the
                        // item it shows now.
                        ActivityAdapter.openNewsDetail(context, activity, null);
                    }
                });

            }
        } else {
            viewHolder.layout.setVisibility(View.GONE);
            viewHolder.showMoreView.setVisibility(View.VISIBLE);
            viewHolder.showMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Column column = new Column();
                    column.setColumnName(insertModule.name);
                    column.setColumnStyle(221);
                    FragmentFactory.openColumn(context, column);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        int itemCount = activities == null ? 0 : activities.size();
        // Adds one slot for the show-more cell only when showMore is true; an empty list with
        // showMore true yields a single show-more cell.
        return  insertModule.showMore()?itemCount+1:itemCount;
    }

    /**
     * The card layout and the show-more view live in the same item and are switched by visibility
     * in onBindViewHolder.
     */
    static class ActivityViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.activity_img)
        ImageView imageView;
        @Bind(R.id.activiy_title)
        TextView titleView;
        @Bind(R.id.recommend_activity_item_layout)
        View layout;

        @Bind(R.id.show_more)
        View showMoreView;

        ActivityViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
