/*
 * Shows interaction items in a list, each row with a title, an optional image, a formatted publish
 * time and an answered tag. Rows are reused through a view holder stored in the view's tag. items,
 * column and context are protected so subclasses can override getView with another layout and
 * still call openDetail. A tap on a row opens the news detail activity for the fileId at that
 * position, with the adapter's column.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InteractionBean;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.util.DateUtil;

import java.util.List;

public class InteractionAdapter extends BaseAdapter {

    protected Context context;
    protected Column column;
    protected List<InteractionBean> items;

    public InteractionAdapter(Context context, List<InteractionBean> interactionList, Column col) {
        this.context = context;
        items = interactionList;
        column = col;

    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setItems(List<InteractionBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,View convertView, ViewGroup viewGroup) {
        InteractionBean item = items.get(position);

        InteractionViewHolder holder;
        // A recycled view without a tag is treated as fresh and inflated again instead of being
        // cast.
        if(convertView != null && convertView.getTag()!=null) {
            holder = (InteractionViewHolder) convertView.getTag();
        }else {
            convertView = View.inflate(context, R.layout.askgov_item, null);
            holder = new InteractionViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.news_item_image);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.answeredView = (TextView) convertView.findViewById(R.id.is_answered_tag);
            convertView.setTag(holder);
        }

        holder.titleView.setText(item.getTitle());
        if (StringUtils.isBlank(item.getImageUrl())) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            // Connected on Wi-Fi loads the image, connected on another network shows only the
            // nflogo placeholder, and when not connected the load is still attempted with the disk
            // cache enabled.
            if (ReaderApplication.getInstance().connStateHelper.connState) {
                if (ReaderApplication.getInstance().connStateHelper.isWifi)
                    Glide.with(context)
                            .load(item.getImageUrl())
                            .centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.nflogo)
                            .into(holder.imageView);
                else
                    holder.imageView
                            .setImageResource(R.drawable.nflogo);
            } else
                Glide.with(context)
                        .load(item.getImageUrl())
                        .centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.nflogo)
                        .into(holder.imageView);
        }

        String publishTime = DateUtil.formatTime(item.getPublishtime());
        holder.timeView.setText(publishTime);

        // Comparing on the constant lets a null isAnswered fall to the hidden branch.
        if("已回答".equals(item.getIsAnswered())) {
            holder.answeredView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so rows line up whether answered
            // or not.
            holder.answeredView.setVisibility(View.INVISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(position);
            }
        });

        return convertView;
    }

    /**
     * column must be non-null because its id is read for column_id; countPraise is fixed at 0 and
     * the parent column name left empty.
     */
    protected void openDetail(int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putSerializable("column", column);
        // totalCounter is the size of the whole current list, not the position.
        bundle.putInt("totalCounter", items.size());
        bundle.putInt("theNewsID", items.get(position).getFileId());
        bundle.putInt("countPraise", 0);
        bundle.putString("thisParentColumnName", "");
        bundle.putString("fullNodeName","");
        bundle.putInt("news_id", items.get(position).getFileId());
        bundle.putInt("column_id", column.getColumnId());
        bundle.putString("leftImageUrl", items.get(position).getImageUrl());
        bundle.putString("theTitle", items.get(position).getTitle());

        intent.putExtras(bundle);
        intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
        context.startActivity(intent);
    }

    private class InteractionViewHolder {
        private TextView titleView;
        private TextView timeView;
        private ImageView imageView;
        private TextView answeredView;
    }
}
