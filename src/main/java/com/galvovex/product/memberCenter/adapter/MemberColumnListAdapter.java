/*
 * Binds a list of Column beans to rows for an AdapterView, inflating the layout returned by
 * getItemLayout so a subclass can change the layout and keep the same binding. Each row shows the
 * column name in the app typeface and, unless hideIcon is set, the column icon. The row also shows
 * either an arrow or, for the night-mode column, a switch. The switch starts from the stored night
 * state and calls SettingActivity.switchNightMode when toggled. Rows are reused through a
 * ViewHolder kept as the view's tag, so every visible state is set again on each bind.
 */
package com.galvovex.product.memberCenter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.ui.SettingActivity;
import com.galvovex.product.util.FragmentFactory;

import java.util.List;

/**
 * One group of member-centre columns as list rows: icon, name and an arrow. The night-mode column
 * (style 315) shows a switch instead of the arrow, which switches the app between day and night.
 */
public class MemberColumnListAdapter extends BaseAdapter {

    /** The style of the night-mode column. */
    private static final int STYLE_NIGHT_SWITCH = 315;

    protected final Context context;
    /**
     * The list is held as given: getCount treats null as empty, while getItem and getView read it
     * directly.
     */
    protected final List<Column> columns;
    /** true: the rows show no icon. */
    protected final boolean hideIcon;

    public MemberColumnListAdapter(Context context, List<Column> columns, boolean hideIcon) {
        this.context = context;
        this.columns = columns;
        this.hideIcon = hideIcon;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the AdapterView never asks for a position.
        return columns == null ? 0 : columns.size();
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than columns when the
        // list changes.
        return position;
    }

    /** The row layout; the grid variant uses its own. */
    protected int getItemLayout() {
        return R.layout.item_member_column_list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false, so the root's layout params from the parent are kept while
            // the AdapterView does the attaching.
            convertView = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view brings its holder. Any holder field may be null when the inflated
            // layout lacks that id, which is why every view below is null-checked.
            holder = (ViewHolder) convertView.getTag();
        }
        Column column = columns.get(position);
        ReaderApplication app = ReaderApplication.getInstance();
        holder.name.setText(column.getColumnName());
        // The typeface is only replaced when the application has one; otherwise the row keeps the
        // layout's font.
        if (app != null && app.getTypeface() != null) {
            holder.name.setTypeface(app.getTypeface());
        }
        if (holder.icon != null) {
            if (hideIcon) {
                holder.icon.setVisibility(View.GONE);
            } else {
                // The icon is set on every bind, because a recycled row would otherwise keep the
                // previous column's picture.
                Drawable icon = FragmentFactory.getColumnIconDrawable(context, column, false, false, false, app);
                holder.icon.setImageDrawable(icon);
                holder.icon.setVisibility(View.VISIBLE);
            }
        }
        // Only the column whose style index is 315 gets the switch; every other row gets the arrow
        // instead.
        boolean nightRow = column.getColumnStyleIndex() == STYLE_NIGHT_SWITCH;
        if (holder.nightSwitch != null) {
            // The old listener is removed before setChecked. Otherwise seeding a recycled row's
            // switch would fire the listener from its previous bind and switch the app's mode.
            holder.nightSwitch.setOnCheckedChangeListener(null);
            holder.nightSwitch.setVisibility(nightRow ? View.VISIBLE : View.GONE);
            if (nightRow) {
                // Reads nightState from the NightModeMsg preferences in private mode (0),
                // defaulting to false (day) when the key was never written.
                holder.nightSwitch.setChecked(context.getSharedPreferences("NightModeMsg", 0).getBoolean("nightState", false));
                holder.nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only a BaseActivity context can switch the mode; with any other context
                        // the switch toggles visually and nothing else happens.
                        if (context instanceof BaseActivity) {
                            SettingActivity.switchNightMode((BaseActivity) context, isChecked);
                        }
                    }
                });
            }
        }
        if (holder.arrow != null) {
            // The arrow is the complement of the switch: hidden on the night row, shown on all
            // others.
            holder.arrow.setVisibility(nightRow ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Looks up the four row views once per inflated view, so later binds skip findViewById.
     */
    static class ViewHolder {
        final ImageView icon;
        final TextView name;
        final ImageView arrow;
        final SwitchCompat nightSwitch;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.member_column_icon);
            name = (TextView) view.findViewById(R.id.member_column_name);
            arrow = (ImageView) view.findViewById(R.id.member_column_arrow);
            nightSwitch = (SwitchCompat) view.findViewById(R.id.member_column_switch);
        }
    }
}
