/*
 * Backs a single-choice set of text options. Each cell is a TypefaceCheckedTextView with a rounded
 * 1 dp outline and a 4 dp corner radius. The cell at selectedIndex is checked and drawn in the
 * theme color, or in dark gray under gray mode; every other cell gets a gray outline and gray
 * text. Gray mode, night mode and the theme color are read once in the constructor from the
 * application singleton. setItems swaps the list without notifying, while setSelectedIndex
 * notifies itself.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.widget.TypefaceCheckedTextView;

import java.util.ArrayList;

public class ScreenAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items = new ArrayList<>();
    private boolean grayMode = false;
    /**
     * -1 matches no position, so nothing starts selected.
     */
    private int selectedIndex = -1;
    private boolean nightMode = false;
    ReaderApplication app;
    /**
     * Fallback outline color, used when the application has no theme config or theme color.
     */
    private String themeColor = "#D24844";

    public ScreenAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        app = ReaderApplication.getInstance();
        nightMode = app.nightMode;
        if(app != null && app.specialConfig != null) {
            // Gray mode applies only when getTurnGray() is exactly 1.
            grayMode = app.specialConfig.getTurnGray() == 1 ? true : false;
        }
        // Replaces the fallback only with a non-empty value. That value must be parseable by
        // Color.parseColor, which getView calls at bind time and which throws
        // IllegalArgumentException on an unknown color string.
        if(app != null && app.uiConfig != null && !TextUtils.isEmpty(app.uiConfig.getThemeColor())) {
            themeColor = app.uiConfig.getThemeColor();
        }
    }

    /**
     * Stores the reference, which may be null because getCount treats null as empty. The caller
     * has to notify afterwards.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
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

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ScreenItemHolder holder = null;

        // A recycled view that has no holder tag is discarded and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.screen_item, null);
            holder = new ScreenItemHolder();
            holder.textView = (TypefaceCheckedTextView) convertView.findViewById(R.id.screen_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ScreenItemHolder) convertView.getTag();
        }

        // A position past the end of the list returns the view without binding it.
        if (items != null && position < items.size()) {
            if (selectedIndex == position) {//按钮选中状态
                holder.textView.setChecked(true);
                // In gray mode the selected cell uses the dark text color for both the outline and
                // the text, instead of the theme color.
                if(grayMode) {
                    Drawable drawable = DrawableUtil.createShape(Color.TRANSPARENT
                            , context.getResources().getColor(R.color.text_color_333)
                            , dp2px(context,1)
                            , 0
                            , 0
                            , dp2px(context,4));
                    holder.textView.setBackgroundDrawable(drawable);
                    holder.textView.setTextColor(context.getResources().getColor(R.color.text_color_333));
                } else {
                    // This reads the themeColor field, which falls back when there is no theme
                    // config.
                    Drawable drawable = DrawableUtil.createShape(Color.TRANSPARENT
                            , Color.parseColor(themeColor)
                            , dp2px(context,1)
                            , 0
                            , 0
                            , dp2px(context,4));
                    holder.textView.setBackgroundDrawable(drawable);
                    holder.textView.setTextColor(Color.parseColor(themeColor));
                }

            } else {
                // Unselected cells get a #666666 outline at night and #999999 in the day, but the
                // text is #999999 in both modes.
                holder.textView.setChecked(false);
                if(nightMode) {
                    Drawable drawable = DrawableUtil.createShape(Color.TRANSPARENT
                            , Color.parseColor("#666666")
                            , dp2px(context,1)
                            , 0
                            , 0
                            , dp2px(context,4));
                    holder.textView.setBackgroundDrawable(drawable);
                } else {
                    Drawable drawable = DrawableUtil.createShape(Color.TRANSPARENT
                            , Color.parseColor("#999999")
                            , dp2px(context,1)
                            , 0
                            , 0
                            , dp2px(context,4));
                    holder.textView.setBackgroundDrawable(drawable);
                }
                holder.textView.setTextColor(Color.parseColor("#999999"));
            }

            String text = items.get(position);
            holder.textView.setText(text);
        }

        return convertView;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 1 dp at density
     * 2.75 gives 3.25, which becomes 3, and 4 dp gives 11.5, which becomes 11. The rounding is
     * only correct for non-negative dp.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5F);
    }

    private class ScreenItemHolder {
        TypefaceCheckedTextView textView;
    }
}
