/*
 * Shows a grid of text labels, drawing each label whose position appears in selectedPositions as
 * white text on one background and the rest as dark grey text on another. Both lists are read at
 * draw time, so a caller changes the selection by editing the shared list and refreshing the grid.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.product.R;

import java.util.ArrayList;

public class UnenjoyGridAdapter extends BaseAdapter {

    private ArrayList<String> items;
    private ArrayList<Integer> selectedPositions;
    private Context context;
    private LayoutInflater inflater;

    public UnenjoyGridAdapter(Context context, ArrayList<String> items, ArrayList<Integer> selectedPositions) {
        this.context = context;
        this.items = items;
        this.selectedPositions = selectedPositions;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the row's label view, stored as the row's tag so recycled rows can get it back.
     */
    class ViewHolder {
        TextView textView;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        View view;

        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.unenjoy_gridview_item, parent, false);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The label view is looked up again on every bind, for new and recycled rows alike.
        holder.textView = view.findViewById(R.id.unenjoy_item_text);
        holder.textView.setText(items.get(position));

        boolean isSelected = false;
        int selectedPos = -1;
        // Linear scan of the selected positions; selectedPos stays -1 when none match, and since
        // list positions are never negative the check below is then false.
        if (selectedPositions != null && selectedPositions.size() > 0) {
            int size = selectedPositions.size();
            for (int i = 0; i < size; i++) {
                int index = selectedPositions.get(i);
                if (index == position) {
                    selectedPos = index;
                    break;
                }
            }
        }
        if (position == selectedPos) {
            isSelected = true;
        }
        if (isSelected) {
            // Selected labels get white text on the cornner2 background, and unselected ones get
            // #333333 on the plain cornner background.
            holder.textView.setTextColor(context.getResources().getColor(R.color.white));
            holder.textView.setBackgroundResource(R.drawable.border_bg_textview_cornner2);
        } else {
            holder.textView.setTextColor(Color.parseColor("#333333"));
            holder.textView.setBackgroundResource(R.drawable.border_bg_textview_cornner);
        }
        return view;
    }
}
