/*
 * Shows a list of Column entries as RecyclerView grid cells, each with an icon loaded through
 * Glide, a title, and a minus badge that appears in select mode. The constructor reads the gray
 * and night settings once from the application singleton, so a later change to those settings does
 * not reach an adapter that already exists. bindColumn also wires clicks. Without an
 * ItemClickListener, tapping the badge removes that column directly. With a listener, item taps,
 * long presses and badge taps (debounced by isClickAllowed) are forwarded with the holder's layout
 * position. The adapter keeps the caller's list reference, and addColumn and removeColumn change
 * that list in place.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.util.DrawableUtil;

import java.util.List;

public class ColumnAdapter extends RecyclerView.Adapter<MyViewHolder> {
    private List<Column> columns;
    private Context context;
    private ItemClickListener itemListener;
    //editMode,为true时,显示减号,为false时而不显示,
    boolean selectMode;
    /**
     * Time in milliseconds of the last badge click that isClickAllowed accepted. It starts at
     * zero, so the first click always passes.
     */
    private long lastClickTime;
    /**
     * Set only in the constructor, and true only when specialConfig exists and getTurnGray() is 1.
     */
    public boolean grayMode = false;
    private ReaderApplication app;
    private boolean nightMode = false;

    /**
     * selectMode gives the initial badge state. The list is held by reference, not copied.
     */
    public ColumnAdapter(Context context, List<Column> columns, boolean selectMode) {
        this.context = context;
        this.columns = columns;
        this.selectMode = selectMode;
        app = ReaderApplication.getInstance();
        if(app.specialConfig != null && app.specialConfig.getTurnGray() == 1) {
            grayMode = true;
        } else {
            grayMode = false;
        }
        nightMode = app.nightMode;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColumnHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        bindColumn(holder, position);
    }

    public void setItemListener(ItemClickListener listener) {
        itemListener = listener;
    }

    /**
     * Does not notify the adapter. Cells already bound keep their old badge visibility until
     * something rebinds them.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public MyViewHolder createColumnHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_service_grid_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * A null entry at the position skips all per-column binding, so a recycled holder keeps
     * whatever it showed before. The listener wiring further down still runs.
     */
    public void bindColumn(final MyViewHolder holder, final int position) {
        final Column column = columns.get(position);
        if (column != null) {
            String phoneIcon = column.getPhoneIcon();
            if (!StringUtils.isBlank(phoneIcon)) {
                //设置不加载图片的时候
                if (ReaderApplication.getInstance().connStateHelper.connState) {
                    if (ReaderApplication.getInstance().connStateHelper.isWifi) {
                        Glide.with(context).load(phoneIcon).centerCrop().error(R.drawable.default_image).into(holder.homeServiceGriditemImage);
                    } else {
                        holder.homeServiceGriditemImage.setImageResource(R.drawable.default_image);
                    }
                } else {
                    Glide.with(context).load(phoneIcon).centerCrop().error(R.drawable.default_image).into(holder.homeServiceGriditemImage);
                }
            } else {
                holder.homeServiceGriditemImage.setVisibility(View.VISIBLE);
            }

            if(nightMode) {
                holder.holderView.setBackgroundColor(context.getResources().getColor(R.color.night_262626));
                holder.homeServiceGriditemTitle.setTextColor(context.getResources().getColor(R.color.night_999999));
            } else {
                holder.holderView.setBackgroundColor(context.getResources().getColor(R.color.card_bg_day));
                holder.homeServiceGriditemTitle.setTextColor(context.getResources().getColor(R.color.text_color_333));
            }

            // The filter is only ever added, never cleared. This stays consistent because grayMode
            // is fixed for the adapter's lifetime.
            if(grayMode) {
                holder.homeServiceGriditemImage.setColorFilter(DrawableUtil.grayColorFilter());
            }
            holder.homeServiceGriditemTitle.setText(column.getColumnName());

            if (selectMode) {
                holder.selectMode.setImageResource(R.drawable.service_column_minus);
                holder.selectMode.setVisibility(View.VISIBLE);
                // This reads grayConfig with the same null check as the constructor.
                if(ReaderApplication.getInstance().specialConfig != null && ReaderApplication.getInstance().specialConfig.getTurnGray() == 1) {
                    holder.selectMode.setColorFilter(DrawableUtil.grayColorFilter());
                }
            } else {
                holder.selectMode.setVisibility(View.GONE);
            }

            // This default handler reads the position at click time. When a listener is set, it is
            // replaced by the handler below.
            holder.selectMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickPosition = holder.getAdapterPosition();
                    if (clickPosition != RecyclerView.NO_POSITION) {
                        removeColumn(clickPosition);
                    }
                }
            });
        }
        // Replaces the badge handler set just above, so badge taps go to the listener instead of
        // removing the column.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    itemListener.onItemClick(holder.itemView, position);
                }
            });

            holder.selectMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only badge taps are debounced. Item clicks and long presses are forwarded
                    // immediately.
                    if (isClickAllowed()) {
                        int position = holder.getLayoutPosition();
                        itemListener.onItemClick(holder.selectMode, position);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    return itemListener.onItemLongClick(holder.itemView, position);
                }
            });
        }
    }

    /**
     * Appends to the shared list, then notifies the last index. For example, with 3 items the list
     * grows to 4 and slot 3 is reported as inserted.
     */
    public void addColumn(Column column) {
        columns.add(column);
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeColumn(int position) {
        columns.remove(position);
        // Notifies only the removed slot. Holders bound later are not rebound by this call.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return columns.size();
    }

    /**
     * Rejects a click that comes within 300 ms of the last accepted one. A rejected click does not
     * move lastClickTime. For example, with an accepted click at 1000, a click at 1200 is rejected
     * and a click at 1350 is accepted.
     */
    public boolean isClickAllowed() {
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return false;
        } else {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * onItemLongClick's return value is passed straight back from the long-click handler, so
     * returning true consumes the press.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }
}
