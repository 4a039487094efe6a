/*
 * Shows a list of fonts with a status label on each row. It keeps its own copy of the list,
 * refilled by updateData, and forwards row taps by position to a single listener. Downloading and
 * switching fonts are left to the caller.
 */
package com.galvovex.product.memberCenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.sugar.FontType;
import com.galvovex.product.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts of FontTypeActivity: the name and what a tap does, by FontType.status (0 not
 * downloaded: "下载", 1 downloaded: "使用", 2 in use: "使用中"). The status view (type_status) also
 * shows the download percent while a font downloads.
 */
public class FontTypeAdapter extends RecyclerView.Adapter<FontTypeAdapter.FontViewHolder> {

    public interface OnFontItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * The adapter's own copy, so later changes to the caller's list show only after updateData.
     */
    private final List<FontType> fontTypes = new ArrayList<>();
    private OnFontItemClickListener listener;

    public FontTypeAdapter(Context context, List<FontType> fontTypes) {
        this.context = context;
        // A null list gives an empty adapter.
        if (fontTypes != null) {
            this.fontTypes.addAll(fontTypes);
        }
    }

    public void setOnFontItemClickListener(OnFontItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the given fonts. */
    public void updateData(List<FontType> fontTypes) {
        // Cleared before refilling, so a null argument empties the list; notifyDataSetChanged then
        // rebinds every row, since no item-level diff is made.
        this.fontTypes.clear();
        if (fontTypes != null) {
            this.fontTypes.addAll(fontTypes);
        }
        notifyDataSetChanged();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_font_type, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, final int position) {
        FontType type = fontTypes.get(position);
        holder.name.setText(type.getName());
        // Used when the app config gives no theme color; it is read on every bind, so a changed
        // theme applies from the next bind onward.
        String themeColor = "#D24844";
        ReaderApplication app = ReaderApplication.getInstance();
        if (app != null && app.uiConfig != null && !StringUtils2.isBlank(app.uiConfig.getThemeColor())) {
            themeColor = app.uiConfig.getThemeColor();
        }
        // Any status other than 1 or 2, including 0, falls through to the download label.
        switch (type.status) {
            case 2:
                holder.status.setText("使用中");
                // The in-use row is grey, unlike the themed labels of rows that still take an
                // action.
                holder.status.setTextColor(context.getResources().getColor(R.color.text_color_999));
                break;
            case 1:
                holder.status.setText("使用");
                // Color.parseColor throws IllegalArgumentException when the configured theme color
                // is not a parsable color string.
                holder.status.setTextColor(Color.parseColor(themeColor));
                break;
            default:
                holder.status.setText("下载");
                holder.status.setTextColor(Color.parseColor(themeColor));
                break;
        }
        // The listener receives the position from the last bind; because updateData rebinds every
        // row, the two stay in step as long as the data changes only through it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontTypes.size();
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;

        FontViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.type_name);
            status = (TextView) itemView.findViewById(R.id.type_status);
        }
    }
}
