/*
 * Binds a list of Column entries to menu rows, each with a name, an optional icon, a red dot for
 * new content and, on some layouts, a night-mode switch, version text and a divider. Columns with
 * style index 315 get their own view type and a night layout, while the rest use the layout from
 * getItemLayoutId, which subclasses can override. The constructor fixes the theme color and gray
 * mode once from the application's configuration. getView applies them on every bind together with
 * the selected position, the night-mode flag and the typeface, using a ViewHolder stored as the
 * row's tag.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.ui.SettingActivity;
import com.galvovex.product.util.BackgroundUtils;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.FragmentFactory;
import com.galvovex.product.util.multiplechoicealbun.AlbumRedDotUtil;
import com.galvovex.product.view.OutView;
import com.galvovex.product.widget.ShSwitchView;
import com.galvovex.product.widget.TypefaceTextViewInCircle;

import java.io.Serializable;
import java.util.List;

public class ColumnItemAdapter extends BaseAdapter {

    /**
     * -1 matches no position, so no row gets the selected color while it keeps this value.
     */
    private int selectedIndex = -1;
    List<Column> columns;
    protected Context context;
    private boolean grayMode = false;
    /**
     * Default red, used when the configured theme color is blank or longer than seven characters.
     */
    private String themeColor = "#D24844";
    private final boolean showIcon;
    private final ReaderApplication app;

    public ColumnItemAdapter(Context context, List<Column> columns, boolean showIcon) {
        this.context = context;
        this.columns = columns;
        this.showIcon = showIcon;
        // The context must be an Activity whose application is a ReaderApplication, or this cast
        // fails.
        app = (ReaderApplication) (((Activity) context).getApplication());
        grayMode = app.specialConfig.getTurnGray() == 1;
        if (!StringUtils.isBlank(app.uiConfig.getThemeColor())){
            themeColor =app.uiConfig.getThemeColor();
         }
        // Only values of at most seven characters, such as #RRGGBB, are kept; a nine-character
        // #AARRGGBB value falls back to the default red.
        if (themeColor.length()>7){
            themeColor = "#D24844";
        }
        // Gray mode overrides any theme color, so selected rows also turn gray.
        if (grayMode){
            themeColor = "#999999";
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Style 315 marks the night-mode row; its separate view type keeps it from being recycled
        // into ordinary rows and the reverse.
        if (columns.get(position).getColumnStyleIndex() == 315) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return columns == null ? 0 : columns.size();
    }

    @Override
    public Object getItem(int position) {
        // When columns is null this returns the boxed integer 0 rather than a Column.
        return columns == null ? 0 : (Serializable) columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than columns.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean selected = (position == selectedIndex);
        Column column = columns.get(position);
        ViewHolder holder = null;

        if (convertView == null) {
            if (getItemViewType(position) == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.member_column_list_item_membercenter_night, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
            }
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //判断是否有新
        if (holder.redDoc != null) {
            // Only layouts that contain the red dot show it; in gray mode the visible dot gets a
            // gray color filter.
            if (hasRedDot(column)) {
                holder.redDoc.setVisibility(View.VISIBLE);
                if (grayMode) {
                    holder.redDoc.setColorFilter(DrawableUtil.grayColorFilter());
                }

            } else {
                holder.redDoc.setVisibility(View.GONE);
            }
        }

        //夜间模式
        if (holder.switchView != null && column.getColumnStyleIndex() == 315) {
            // The switch shows the value saved under nightState in the NightModeMsg preferences,
            // false by default, and a change calls SettingActivity.switchNightMode, so the context
            // must be a BaseActivity.
            final SharedPreferences preMessage = context.getSharedPreferences("NightModeMsg", 0);
            boolean isNightMode = preMessage.getBoolean("nightState", false);
            holder.switchView.setOn(isNightMode);
            holder.switchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
                @Override
                public void onSwitchStateChange(boolean swicthState) {
                    SettingActivity.switchNightMode((BaseActivity) context, swicthState);
                }
            });
        }

        holder.leftItem.setText(column.getColumnName());

        // Selected rows take the theme color and others the gray resource; gray mode further down
        // replaces either choice.
        if (selected) { //如果选中的，设置主题色
            holder.leftItem.setTextColor(Color.parseColor(themeColor));
        } else { //默认灰色
            holder.leftItem.setTextColor(context.getResources().getColor(R.color.gray));
        }

        //版本号
        if (holder.version_name != null) {
            // Version text shows only on the row whose name is exactly 关于我们 and is hidden on every
            // other row, so a recycled row does not keep it.
            if (columns.get(position).getColumnName().equals("关于我们")) {
                holder.version_name.setVisibility(View.VISIBLE);
                holder.version_name.setText("版本号" + FragmentFactory.getVersionName(context));
                if (grayMode) {
                    holder.version_name.setTextColor(Color.parseColor("#999999"));
                }

            } else {
                holder.version_name.setVisibility(View.GONE);
            }
        }

        if (grayMode) {
            holder.leftItem.setTextColor(Color.parseColor("#999999"));
        }

        //主题切换
        if (holder.member_item_dviderew != null) {
            // When the divider exists, these version text colors are set after the gray-mode color
            // above and replace it; night mode also switches the divider to the night color.
            if (app != null && app.nightMode) {
                holder.member_item_dviderew.setBackgroundColor(context.getResources().getColor(R.color.night_404040));
                if (holder.version_name != null) {
                    holder.version_name.setTextColor(context.getResources().getColor(R.color.gray));
                }
            } else {
                holder.member_item_dviderew.setBackgroundColor(context.getResources().getColor(R.color.background_list));
                if (holder.version_name != null) {
                    holder.version_name.setTextColor(Color.parseColor("#9A9A9A"));
                }
            }
        }

        // The FragmentFactory drawable shows first, then loadIcon loads the network icon over it;
        // when that URL is blank the drawable stays.
        if (showIcon) {
            //更换图标
            holder.leftMyCommentIcon.setImageDrawable(FragmentFactory.getColumnIcon(context, column, selected, grayMode, false, app));
            loadIcon(holder.leftMyCommentIcon, column, selected);
        } else {
            holder.leftMyCommentIcon.setVisibility(View.GONE);
        }

        // Applies the application's typeface to the whole row on every bind.
        BackgroundUtils.applyTypeface(context, convertView, ReaderApplication.getInstance().getTypeface());
        return convertView;
    }

    /**
     * Layout for rows of type 0; a subclass can return another layout here.
     */
    protected int getItemLayoutId() {
        return R.layout.main_botton_column_item;
    }

    /**
     * Selected rows use the pad icon URL and others the phone icon URL; in gray mode the image
     * also passes through the jp.wasabeef transformation, and both paths cache source and result
     * on disk.
     */
    protected void loadIcon(ImageView imageView, Column column, boolean isSelect) {
        String icon = "";
        if (isSelect) {
            icon = column.getPadIcon();
        } else {
            icon = column.getPhoneIcon();
        }
        if (!StringUtils.isBlank(icon)) {
            if (grayMode) {
                Glide.with(context).load(icon).centerCrop().bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.b(context)}).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            } else {
                Glide.with(context).load(icon).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }

        } else {
            DebugLog.log("test55", "setNetIcon: 空的=====");
        }
    }

    static class ViewHolder {
        @Bind(R.id.left_item)
        TextView leftItem;
        @Bind(R.id.left_my_comment_icon)
        ImageView leftMyCommentIcon;

        @Bind(R.id.left_my_comment_icon_big)
        ImageView leftMyCommentIcon_big;

        @Bind(R.id.left_my_comment_icon_big_sticking)
        ImageView leftMyCommentIcon_big_sticking;

        @Bind(R.id.layout_big_sticking)
        LinearLayout layout_big_sticking;

        @Bind(R.id.view_top_sticking)
        OutView view_top_sticking;

        @Bind(R.id.left_item_reddoc)
        ImageView redDoc;

        @Bind(R.id.wiperswitch)
        ShSwitchView switchView;

        @Bind(R.id.version_name)
        TypefaceTextViewInCircle version_name;

        @Bind(R.id.member_item_dvider)
        ImageView member_item_dviderew;

        @Bind(R.id.left_my_comment_icon_big_sticking_3)
        ImageView leftMyCommentIcon_big_sticking_3;

        @Bind(R.id.layout_big_sticking_3)
        LinearLayout layout_big_sticking_3;

        @Bind(R.id.view_top_sticking_3)
        OutView view_top_sticking_3;

        @Bind(R.id.left_item_3)
        TextView leftItem_3;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    //栏目是否有新东西
    private boolean hasRedDot(Column column) {
        // Whether the dot shows is decided by AlbumRedDotUtil from the column and the application,
        // so the application context must be a ReaderApplication.
        return AlbumRedDotUtil.isColumnRedDot(column, (ReaderApplication) context.getApplicationContext());
    }
}
