/*
 * Shows interaction items as rows with a title, a publish time and a grid of the item's images, in
 * place of the parent's single image. It reuses the parent's items, context and openDetail but
 * keeps its own view holder and layout. Tapping the row or any thumbnail opens the same detail
 * page for that row's position.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InteractionBean;
import com.galvovex.product.newsdetail.adapter.ImageGridAdapter;
import com.galvovex.product.util.DateUtil;

import java.util.List;

public class InteractionGridAdapter extends InteractionAdapter {

    public InteractionGridAdapter(Context context, List<InteractionBean> items, Column column) {
        super(context, items, column);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        InteractionBean item = items.get(position);
        GridViewHolder holder;
        // The tag check matches the parent: a view without a holder is inflated fresh.
        if(convertView != null && convertView.getTag() != null) {
            holder = (GridViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.interaction_paike_item, null);
            holder = new GridViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.paike_title);
            holder.gridView = (GridView) convertView.findViewById(R.id.paike_grid);
            holder.timeView = (TextView) convertView.findViewById(R.id.paike_time);
            convertView.setTag(holder);
        }

        holder.titleView.setText(item.getTitle());
        // Whether the grid shows depends on getImageUrl being non-blank, while the images it shows
        // come from getImageList.
        if (StringUtils.isBlank(item.getImageUrl())) {
            holder.gridView.setVisibility(View.GONE);
        } else {

            List<String> imageList = item.getImageList();
            holder.gridView.setVisibility(View.VISIBLE);
            // A new ImageGridAdapter is created on every bind, so a recycled row never keeps the
            // previous item's images.
            ImageGridAdapter adapter = new ImageGridAdapter(context, imageList, 1.25f);
            holder.gridView.setAdapter(adapter);
            // The thumbnail index is ignored; every thumbnail opens the detail of the row at
            // position.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    openDetail(position);
                }
            });
        }

        String publishTime = DateUtil.formatTime(item.getPublishtime());
        holder.timeView.setText(publishTime);


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(position);
            }
        });

        return convertView;
    }

    private class GridViewHolder {
        private TextView titleView;
        private TextView timeView;
        private GridView gridView;
    }
}
