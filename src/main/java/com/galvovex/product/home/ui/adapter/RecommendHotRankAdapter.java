/*
 * Lists hot-ranking titles, each with a rank number drawn in a bold slanted style and colored by
 * its place, and reports row taps to an optional listener. onCreateViewHolder inflates one row
 * layout per item. onBindViewHolder passes the row to bindRankItem, which sets the number, width,
 * color and title and attaches the click handler. Clicks reach the listener as the 0-based
 * position. The listener is read at click time, so it can be set or replaced after the rows are
 * bound.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendHotRankAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * The constructor replaces this empty list with the caller's list without copying it, so later
     * changes by the caller show after a notify.
     */
    private List<String> rankTitles = new ArrayList<>();

    private OnRankItemClickListener rankClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindRankItem((ViewHolder) viewHolder, position);
    }

    public RecommendHotRankAdapter(Context context,List<String> rankTitles) {
        this.context = context;
        this.rankTitles = rankTitles;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createRankViewHolder(viewGroup, i);
    }

    public RecommendHotRankAdapter.ViewHolder createRankViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.layout_recommend_item_rank, parent, false);
        RecommendHotRankAdapter.ViewHolder holder = new RecommendHotRankAdapter.ViewHolder(view);
        return holder;
    }

    public void bindRankItem(RecommendHotRankAdapter.ViewHolder viewHolder, final int position) {
        if (rankTitles != null) {
            // The displayed rank is one more than the position, so position 0 shows 1.
            viewHolder.rankNum.setText((position + 1) + "");
            // The paint belongs to this TextView, so fill-and-stroke with a 1dp stroke and a -0.2
            // skew give only this number its heavier, slanted look.
            TextPaint tp = viewHolder.rankNum.getPaint();

            tp.setStyle(Paint.Style.FILL_AND_STROKE);//描边
            tp.setStrokeWidth(DensityUtil.dip2px(context,1));//设置文字宽度
            tp.setTextSkewX(-0.2f);//设置斜体

            // Positions 9 and above show two-digit ranks, 10 and up, and get a 27dp width instead
            // of 20dp.
            if (position >= 9) {
                viewHolder.rankNum.setWidth(DensityUtil.dip2px(context,27));
            } else {
                viewHolder.rankNum.setWidth(DensityUtil.dip2px(context,20));
            }
            // Colors change every two ranks: ranks 1–2, 3–4, 5–6 and 7–8 each have their own
            // color, and rank 9 onward shares the last color. For example, position 4 shows rank 5
            // and takes the third color.
            if (position <= 1) {
                viewHolder.rankNum.setTextColor(Color.parseColor("#E32416"));
            } else if (position <= 3) {
                viewHolder.rankNum.setTextColor(Color.parseColor("#EF5151"));
            } else if (position <= 5) {
                viewHolder.rankNum.setTextColor(Color.parseColor("#FF6666"));
            } else if (position <= 7) {
                viewHolder.rankNum.setTextColor(Color.parseColor("#FF9900"));
            } else {
                viewHolder.rankNum.setTextColor(Color.parseColor("#FFCC00"));

            }
            viewHolder.rankTitle.setText(rankTitles.get(position) + "");
            viewHolder.layout_rank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until a listener has been set.
                    if (rankClickListener != null)
                        rankClickListener.onItemClick(position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return rankTitles.size();
    }

    public void setOnRankItemClickListener(OnRankItemClickListener rankClickListener) {
        this.rankClickListener = rankClickListener;
    }

    /**
     * Receives the tapped row's 0-based position, which is one less than the rank shown.
     */
    public interface OnRankItemClickListener{
        void onItemClick(int position);
    }


    /**
     * Views are attached by ButterKnife.bind in the constructor through the matching ViewBinder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_rank_title)
        TextView rankTitle;
        @Bind(R.id.tv_rank_num)
        TextView rankNum;
        @Bind(R.id.layout_rank)
        LinearLayout layout_rank;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
