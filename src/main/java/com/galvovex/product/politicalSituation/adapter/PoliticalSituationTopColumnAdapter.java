/*
 * Renders PSGroupBean category names as tag labels in a RecyclerView and keeps one of them
 * highlighted. The theme color and night mode are read once from ReaderApplication in the
 * constructor. bindColumn uses them to color each label's background, stroke and text, depending
 * on whether its position is selectedIndex. A tap first informs the registered listener, then
 * moves the selection and redraws every item.
 */
package com.galvovex.product.politicalSituation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.politicalSituation.bean.PSGroupBean;
import com.galvovex.product.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 政务-顶部标签
 */
public class PoliticalSituationTopColumnAdapter extends RecyclerView.Adapter {

    private Context context;
    private ReaderApplication app;
    private LayoutInflater inflater;
    List<PSGroupBean> groups = new ArrayList<PSGroupBean>();
    private PoliticalSituationTopColumnAdapter.OnItemClickListener listener;
    /**
     * Used when the application or its uiConfig is null; otherwise the configured theme color
     * replaces it.
     */
    private String themeColor = "#D24844";
    private boolean nightMode = false;
    /**
     * Zero means the first tag is highlighted until a tap or updateGroups changes it.
     */
    private int selectedIndex = 0;

    public PoliticalSituationTopColumnAdapter(Context context, List<PSGroupBean> groups) {

        this.groups = groups;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.app = ReaderApplication.getInstance();
        if(app!=null){
            if(app.uiConfig!=null){
                this.themeColor = app.uiConfig.getThemeColor();
            }
            // Copied once, so later changes to app.nightMode show only in a newly built adapter.
            this.nightMode = app.nightMode;
        }
    }

    /**
     * Replaces the list and the selection together and redraws everything, so both stay
     * consistent.
     */
    public void updateGroups(List<PSGroupBean> groups, int position){
        this.groups = groups;
        this.selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so every holder is a TopColumnViewHolder.
        return createColumnHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe only because onCreateViewHolder creates nothing but TopColumnViewHolder.
        bindColumn((TopColumnViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public PoliticalSituationTopColumnAdapter.TopColumnViewHolder createColumnHolder(ViewGroup parent, int viewType) {
        return new TopColumnViewHolder(inflater.inflate(R.layout.layout_ps_top_column_item, parent, false));
    }

    public void bindColumn(TopColumnViewHolder holder, final int position) {
        // Concatenating with "" turns the category name into a String for setText.
        holder.title.setText(groups.get(position).getCatName() + "");

        // Any exception while styling, such as a background that is not a GradientDrawable or a
        // color string Color.parseColor rejects, is swallowed and leaves the label's earlier
        // styling in place.
        try {
            //获取TextView的背景
            GradientDrawable myGrad = (GradientDrawable) holder.title.getBackground().mutate();

            // Night mode uses a dark fill and gray stroke and text; day mode uses the card color
            // with a light gray stroke. The selected label takes a 1dp stroke and text in the
            // theme color in both modes.
            if(nightMode){
                myGrad.setColor(context.getResources().getColor(R.color.night_1E1E1E));
                if(this.selectedIndex == position){
                    myGrad.setStroke(DensityUtil.dpToPx(context, 1.0F), Color.parseColor(themeColor));
                    holder.title.setTextColor(Color.parseColor(themeColor));
                }else {
                    myGrad.setStroke(DensityUtil.dpToPx(context, 1.0F), context.getResources().getColor(R.color.night_666666));
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_999999));
                }
            }else{
                myGrad.setColor(context.getResources().getColor(R.color.cardBgColor));
                if(this.selectedIndex == position){
                    myGrad.setStroke(DensityUtil.dpToPx(context, 1.0F), Color.parseColor(themeColor));
                    holder.title.setTextColor(Color.parseColor(themeColor));
                }else {
                    myGrad.setStroke(DensityUtil.dpToPx(context, 1.0F), Color.parseColor("#DDDDDD"));
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_666666));
                }
            }
        }catch (Exception ex){

        }

        // position is fixed at bind time; because each tap rebinds every item, a listener never
        // keeps a stale position.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
                // Updated after the listener runs; the full refresh then removes the old label's
                // highlight.
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(PoliticalSituationTopColumnAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Holds only the title TextView, whose background drawable carries the tag styling.
     */
    public class TopColumnViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public TopColumnViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.tv_ps_top_title);
        }
    }
}
