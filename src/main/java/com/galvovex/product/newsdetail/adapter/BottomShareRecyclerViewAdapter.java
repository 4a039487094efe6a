/*
 * Shows share targets in a RecyclerView, one item per BottomShareBean giving a label and a
 * drawable resource id. onCreateViewHolder inflates the item layout into a ShareViewHolder.
 * onBindViewHolder fills that holder from the list entry at its position and tints the icon when
 * requested. Taps on an item's container go to the listener set through setItemClickListener.
 */
package com.galvovex.product.newsdetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.newsdetail.bean.BottomShareBean;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomShareRecyclerViewAdapter extends RecyclerView.Adapter {

    private List<BottomShareBean> shareList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    /**
     * When true, binding applies the color filter from DrawableUtil.getTintColor() to each icon.
     */
    private boolean tinted;

    @Override
    public int getItemCount() {
        return shareList.size();
    }

    public BottomShareRecyclerViewAdapter(Context context, List<BottomShareBean> shareList, boolean tinted) {
        this.shareList = shareList;
        this.context=context;
        this.shareList = shareList;
        this.tinted = tinted;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShareViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShareItem((ShareViewHolder)holder, position);
    }

    public ShareViewHolder createShareViewHolder(ViewGroup parent, int viewType){
        // With a null root and attachToRoot false, the inflater ignores the layout_ attributes on
        // the item layout's root element.
        View shareView = inflater.inflate(R.layout.layout_item_share_bottom, null, false);
        return new ShareViewHolder(shareView);
    }

    public void bindShareItem(final ShareViewHolder holder, final int position){
        // Only the first item has its container's left edge set, to 21dp converted to pixels for
        // the device density.
        if(position == 0) {
            holder.layout_share.setLeft(DensityUtil.dpToPx(context, 21.0F));
        }
        holder.tv_share.setText(shareList.get(position).getName());
        // The value from getIconUrl is a drawable resource id, because setImageResource takes one.
        holder.img_share.setImageResource(shareList.get(position).getIconUrl());

        if(tinted) {
            holder.img_share.setColorFilter(DrawableUtil.getTintColor());
        }

        // The listener field is read at click time, so a listener set after binding still gets
        // taps, and with none set a tap does nothing; the position passed is the one captured when
        // the item was bound.
        holder.layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.layout_share)
        LinearLayout layout_share;

        @Bind(R.id.tv_share_name)
        TextView tv_share;

        @Bind(R.id.share_icon)ImageView img_share;
        public ShareViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int postion);
    }
}
