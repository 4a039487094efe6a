/*
 * Packs a flat list of article maps into rows of two for a ListView. getCount gives the number of
 * rows. getView builds or reuses a horizontal row of two cells and binds the items at position*2
 * and position*2+1. Each bound cell opens its article's detail screen, carrying this adapter's
 * column.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.newsdetail.NewsDetailService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The grid form of a column list (style 220) inside the list view: two articles a row, each with
 * its picture, title and praise count; a tap opens the article's detail page. The list is kept by
 * reference, so NewsColumnListFragment's changes (praise counts) show on notifyDataSetChanged.
 */
public class ColumnGridAdapter extends BaseAdapter {

    /**
     * Items per row; getCount, getItem and getView all index by it, so changing it changes the
     * grid everywhere.
     */
    private static final int PER_ROW = 2;

    private final Activity activity;
    private final ArrayList<HashMap<String, String>> items;
    private final Column column;
    private final LayoutInflater inflater;

    public ColumnGridAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Column column) {
        this.activity = activity;
        this.items = items;
        this.column = column;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // Rounds up so an odd last item gets a row of its own: 5 items give (5+1)/2 = 3 rows, the
        // last with one visible cell. A null list gives 0.
        return items == null ? 0 : (items.size() + PER_ROW - 1) / PER_ROW;
    }

    @Override
    public Object getItem(int position) {
        // Returns only the first item of the row; for row 2 that is item 4.
        return items.get(position * PER_ROW);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A view is reused only if it is a row built here, recognised by its View[] tag; any other
        // view is replaced by a new row.
        if (convertView instanceof LinearLayout && convertView.getTag() instanceof View[]) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            View[] cells = new View[PER_ROW];
            for (int i = 0; i < PER_ROW; i++) {
                cells[i] = inflater.inflate(R.layout.column_grid_item, row, false);
                // Width 0 with weight 1 splits the row evenly between the cells.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                row.addView(cells[i], params);
            }
            // The cells are stored in the tag so that a reused row can be rebound without looking
            // them up again.
            row.setTag(cells);
        }
        View[] cells = (View[]) row.getTag();
        for (int i = 0; i < PER_ROW; i++) {
            // Example: row 2 binds items 4 and 5; with 5 items, index 5 is past the end and its
            // cell is hidden.
            int index = position * PER_ROW + i;
            if (index < items.size()) {
                cells[i].setVisibility(View.VISIBLE);
                bindCell(cells[i], items.get(index));
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a lone last item
                // stays at half width. Its listener is cleared so a reused cell cannot open an
                // earlier article.
                cells[i].setVisibility(View.INVISIBLE);
                cells[i].setOnClickListener(null);
            }
        }
        return row;
    }

    private void bindCell(View cell, final HashMap<String, String> item) {
        ImageView image = (ImageView) cell.findViewById(R.id.column_grid_image);
        TextView title = (TextView) cell.findViewById(R.id.column_grid_title);
        TextView praise = (TextView) cell.findViewById(R.id.column_grid_praise);
        title.setText(MapUtils.getMapString(item, "title"));
        praise.setText(String.valueOf(MapUtils.getMapInt(item, "countPraise")));
        String picUrl = RecommendArticlesAdapter.getCoverPicUrl(item);
        // A blank url is still loaded as "", so the request runs and the placeholder and error
        // image apply instead of skipping the load.
        Glide.with(activity).load(StringUtils.isBlank(picUrl) ? "" : picUrl).centerCrop()
                .placeholder(R.drawable.list_image_default).error(R.drawable.list_image_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(item);
            }
        });
    }

    private void openDetail(HashMap<String, String> item) {
        // Without a column, the detail screen gets column id 0 and an empty node name.
        int columnId = column == null ? 0 : column.getColumnId();
        Bundle bundle = new Bundle();
        // The article id and the column id are each written under more than one key, always with
        // the same value.
        bundle.putInt("theNewsID", MapUtils.getMapInt(item, "fileId"));
        bundle.putInt("news_id", MapUtils.getMapInt(item, "fileId"));
        bundle.putInt("countPraise", MapUtils.getMapInt(item, "countPraise"));
        bundle.putString("columnId", String.valueOf(columnId));
        bundle.putInt("column_id", columnId);
        bundle.putInt("thisParentColumnId", columnId);
        bundle.putString("fullNodeName", column == null ? "" : column.getFullNodeName());
        bundle.putString("leftImageUrl", RecommendArticlesAdapter.getCoverPicUrl(item));
        bundle.putString("theTitle", MapUtils.getMapString(item, "title"));
        bundle.putSerializable("column", column);
        Intent intent = new Intent(activity, NewsDetailService.NewsDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
