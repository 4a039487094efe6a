/*
 * Shows a screen of service columns: a top grid of up to four pinned columns, then one grid for
 * each column group. Arguments give the column id and type. `lazyLoad` creates the presenter and
 * starts loading. The ColumnGroupView callbacks `showAllColumns` and `showGroupColumns` then fill
 * `downColumns` and `subColumnsMap`, and the whole layout is rebuilt once every group has
 * reported. The pinned list `topColumns` is stored in `mCache` under a key built from the user and
 * the column id. The `editMode` flag is shared by the top adapter and every group adapter, and
 * each change to it is followed by notifying all of them.
 */
package com.galvovex.product.home.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.presenter.ServiceColumnsPresenter;
import com.galvovex.product.home.view.ColumnGroupView;
import com.galvovex.product.home.ui.adapter.ColumnAdapter;
import com.galvovex.product.memberCenter.api.AdapterRefreshEvent;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.BackgroundImageUtil;
import com.galvovex.product.util.BackgroundUtils;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.FragmentFactory;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.MiniProgramLauncher;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.TypefaceTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Suppresses lint API-level checks for calls such as `setProgressTintList` in `applyTheme`.
 */
@SuppressLint("NewApi")
public class HomeServiceFragment extends BaseFragment implements ColumnGroupView {
    @Bind(R.id.service_layout) LinearLayout serviceLayout;
    @Bind(R.id.layout_service_bg) RelativeLayout layout_service_bg;
    @Bind(R.id.layout_home_service) LinearLayout layout_home_service;
    @Bind(R.id.layout_error) LinearLayout layout_error;
    @Bind(R.id.btn_refresh) Button btn_refresh;

    /**
     * The top-section views are inflated in `showGroupColumns`, so they stay null until the first
     * full build.
     */
    private LinearLayout topBgLayout;
    private RelativeLayout topLayout;
    private TextView topTitleView;
    private TextView editTipView;
    private TypefaceTextView topTipView;
    private TypefaceTextView managerButton;
    /**
     * Adapter for the pinned grid; it stays null until the top section is built, and the manage
     * button checks for that.
     */
    private ColumnAdapter serviceAdapter;
    /**
     * Created once in `initViewsAndEvents` and attached to the top RecyclerView again on every
     * rebuild.
     */
    private ItemTouchHelper touchHelper;
    @Bind(R.id.content_init_progressbar) MaterialProgressBar contentInitProgressbar;


    /**
     * Created in `lazyLoad`; the refresh button and the refresh event handler do nothing while it
     * is still null.
     */
    private ServiceColumnsPresenter presenter;

    @Bind(R.id.title) TextView titleView;
    @Bind(R.id.tool_bar_layout) RelativeLayout tool_bar_layout;
    /**
     * Used as the toolbar title only for columns of type "4003".
     */
    private String parentColumnName;

    /**
     * Group columns from `showAllColumns`; each one's columnId is the key of its child list in
     * `subColumnsMap`.
     */
    private ArrayList<Column> downColumns = new ArrayList<>();
    private Column column;
    private String columnType;
    /**
     * Stays -1 when neither the "thisAttID" argument nor a column is given; it is used for load
     * requests and in the cache key.
     */
    private int columnId = 0;
    private MyGridViewAdapter gridAdapter = null;
    /**
     * Maps a group id to its child columns; `showAllColumns` clears it and each `showGroupColumns`
     * call adds one entry.
     */
    private HashMap<Integer, ArrayList<Column>> subColumnsMap = new HashMap<>();
    /**
     * One flag for the whole screen: the manage button toggles it, and a long press on either grid
     * turns it on.
     */
    private boolean editMode = false;
    /**
     * Set to "-1" without an account, so a guest viewing column 12 uses the cache key
     * "serviceTopColumns_-1_12".
     */
    private String userId;
    /**
     * One adapter per group grid, recreated on each rebuild; they are notified whenever `editMode`
     * or the pinned list changes, so the add/selected badges update.
     */
    private ArrayList<MyGridViewAdapter> gridAdapters = new ArrayList<>();
    /**
     * Pinned columns, passed to ColumnAdapter; the drag callback swaps entries here directly
     * before notifying that adapter.
     */
    private List<Column> topColumns = new ArrayList<Column>();

    @Override
    protected int getLayoutId() {
        return R.layout.home_service_fragment;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // Defaults to -1 so that a column passed in the arguments can supply the id below.
        columnId = arguments.containsKey("thisAttID") ? arguments.getInt("thisAttID") : -1;
        parentColumnName = arguments.containsKey("theParentColumnName") ? arguments.getString(
                "theParentColumnName") : "";
        // `getString` can return null when the key exists with a null value, hence the check
        // before trimming.
        if (parentColumnName != null) {
            parentColumnName = parentColumnName.trim();
        }
        column = arguments.containsKey("column") ? (Column) arguments.getSerializable(
                "column") : null;

        if (column != null) {
            // An explicit "thisAttID" argument takes priority over the column's own id.
            if (columnId == -1) {
                columnId = column.getColumnId();
            }

            columnType = column.getColumnType();
        }
    }

    @Override
    protected void initViewsAndEvents() {
        // Registers both @Subscribe handlers; a sticky EmptyHolderTwo already posted is delivered
        // now, but `presenter` is still null here, so that reload is skipped.
        EventBus.getDefault().register(this);

        if (account != null) {
            userId = account.getMember().getUserid();
        } else {
            userId = "-1";
        }

        // Fills `topColumns` from the saved pinned list so there is content before the network
        // data arrives.
        final List<Column> serviceColumns = (List<Column>) mCache.getAsObject("serviceTopColumns_"
                + userId + "_" + columnId);
        if (serviceColumns != null) {
            topColumns.clear();
            topColumns.addAll(serviceColumns);
        }

        // Lets pinned items be reordered by long-press drag in any direction, with swiping turned
        // off.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper
                        .DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                    RecyclerView.ViewHolder target) {
                //Swap
                Collections.swap(topColumns, source.getAdapterPosition(), target.getAdapterPosition());
                serviceAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
    }

    @OnClick({R.id.btn_refresh})
    public void onViewClicked(View view) {
        // Retries loading after an error and hides the error layout, but only once `lazyLoad` has
        // created the presenter.
        switch (view.getId()) {
            case R.id.btn_refresh:
                if (presenter != null) {
                    presenter.loadServiceColumns(columnId);
                    layout_error.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Applies night colours, shows the toolbar only for type "4003" columns, and tints the
     * progress bar with `themeColor`.
     */
    private void applyTheme() {
        if (isNight) {
            layout_service_bg.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));
            if (layout_error != null) {
                layout_error.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));
            }
            if (btn_refresh != null) {
                btn_refresh.setBackgroundResource(R.drawable.bg_corner_inner_transparent_grag_night);
            }
        }
        if (!StringUtils.isBlank(columnType) && "4003".equals(columnType)) {
            tool_bar_layout.setVisibility(View.VISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.white));
            titleView.setText(parentColumnName);
            // Display mode 1 uses the white toolbar style; otherwise a non-blank configured theme
            // colour is used as the toolbar background.
            if (readApp != null && readApp.displayMode == 1) {
                BackgroundImageUtil.applyWhiteTheme(appContext, tool_bar_layout, titleView);
            } else if (readApp.uiConfig != null
                    && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
                tool_bar_layout.setBackgroundColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
            }
            if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                titleView.setTextColor(getResources().getColor(R.color.white));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tool_bar_layout.getLayoutParams();
                // Makes the toolbar tall enough for the status bar plus a 50dp bar, converted to
                // pixels, so the top image fills both.
                params.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height)
                        + DensityUtil.dip2px(appContext, 50.0F);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                tool_bar_layout.setLayoutParams(params);
                String topImage = readApp.uiConfig.getTopImage();
                if (!StringUtils.isBlank(topImage)) {
                    BackgroundImageUtil.setBackgroundImage((Activity) appContext, tool_bar_layout, readApp.uiConfig
                            .getTopImage());
                }
            }
        } else {
            tool_bar_layout.setVisibility(View.GONE);
        }
        contentInitProgressbar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
    }

    @Override
    protected void lazyLoad() {
        // The presenter must exist before `loadServiceColumns`, because its results come back
        // through this fragment's ColumnGroupView callbacks.
        presenter = new ServiceColumnsPresenter(this);
        presenter.loadServiceColumns(columnId);
        applyTheme();
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {

    }

    /**
     * Adapter for one group's grid; badge clicks on its items add columns to the pinned list while
     * in edit mode.
     */
    class MyGridViewAdapter extends BaseAdapter {
        private ArrayList<Column> columns;

        public MyGridViewAdapter(ArrayList<Column> columns) {
            this.columns = columns;
        }

        @Override
        public int getCount() {
            // A group with no entry in `subColumnsMap` gives a null list, which shows as an empty
            // grid.
            return columns == null ? 0 : columns.size();
        }

        @Override
        public Object getItem(int i) {
            return columns.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id because columns carry no stable id here.
            return i;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Reuses the ViewHolder stored in the view's tag, so ButterKnife binding runs only
            // once for each inflated item view.
            if (convertView == null) {
                convertView = LayoutInflater.from(appContext).inflate(R.layout.home_service_grid_item, parent, false);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Column serviceColumn = columns.get(position);
            if (serviceColumn != null) {
                String phoneIcon = serviceColumn.getPhoneIcon();
                LogUtil.debug(tag + "-secondColumns-" + serviceColumn.toString());
                // Icons load through Glide with a default-image fallback, except when connected
                // without Wi-Fi, where only the default image is set; when `connState` is false
                // Glide is still tried.
                if (!StringUtils.isBlank(phoneIcon)) {
                    if (ReaderApplication.getInstance().connStateHelper.connState) {
                        if (ReaderApplication.getInstance().connStateHelper.isWifi) {
                            Glide.with(appContext).load(phoneIcon).error(R.drawable.default_image).into(holder
                                    .homeServiceGriditemImage);
                        } else {
                            holder.homeServiceGriditemImage.setImageResource(R.drawable.default_image);
                        }
                    } else {
                        Glide.with(appContext).load(phoneIcon).error(R.drawable.default_image).into(holder
                                .homeServiceGriditemImage);
                    }
                } else {
                    holder.homeServiceGriditemImage.setVisibility(View.VISIBLE);
                }
                // The gray filter is applied only to the icon and to unselected add badges.
                if (isGray) {
                    holder.homeServiceGriditemImage.setColorFilter(DrawableUtil.getGrayFilter());
                }
                if (isNight) {
                    holder.holderView.setBackgroundColor(appContext.getResources().getColor(R
                            .color.night_262626));
                    holder.homeServiceGriditemTitle.setTextColor(appContext.getResources().getColor(R.color
                            .night_999999));
                } else {
                    holder.holderView.setBackgroundColor(appContext.getResources().getColor(R
                            .color.card_bg_day));
                    holder.homeServiceGriditemTitle.setTextColor(appContext.getResources().getColor(R.color
                            .text_color_333));
                }
                holder.homeServiceGriditemTitle.setText(serviceColumn.getColumnName());
                // In edit mode, columns already pinned (matched with equals) get the selected
                // badge and the others get the add badge.
                if (editMode) {
                    if (topColumns.contains(serviceColumn)) {
                        holder.selectMode.setImageResource(R.drawable.service_column_selected);
                    } else {
                        holder.selectMode.setImageResource(R.drawable.service_column_add);
                        if (isGray) {
                            holder.selectMode.setColorFilter(DrawableUtil.getGrayFilter());
                        }
                    }
                    holder.selectMode.setVisibility(View.VISIBLE);
                } else {
                    holder.selectMode.setVisibility(View.GONE);
                }
                // The listener is set again on every bind, so it always refers to this position's
                // column.
                holder.selectMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editMode) {
                            // Adding is allowed only while fewer than four are pinned: with three
                            // pinned a tap adds the fourth, and the next tap anywhere shows the
                            // limit toast.
                            if (topColumns.size() < 4) {
                                if (!topColumns.contains(serviceColumn)) {
                                    serviceAdapter.addColumn(serviceColumn);
                                    ((ImageView) v).setImageResource(R.drawable.service_column_selected);
                                }
                                // The empty-list tip is shown or hidden again after each add.
                                if (topColumns.size() == 0) {
                                    topTipView.setVisibility(View.VISIBLE);
                                } else {
                                    topTipView.setVisibility(View.GONE);
                                }
                            } else {
                                ToastUtil.showShort(appContext, "最多添加4个服务");
                            }
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds the four bound views of one grid item so `getView` does not look them up again.
         */
        class ViewHolder {
            @Bind(R.id.home_service_griditem_title) TextView homeServiceGriditemTitle;
            @Bind(R.id.home_service_griditem_image) ImageView homeServiceGriditemImage;
            @Bind(R.id.home_service_grid_item) View holderView;
            @Bind(R.id.select_mode) ImageView selectMode;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    public void showLoading() {
        contentInitProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        contentInitProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void showException(String msg) {
        ToastUtil.showShort(appContext, msg);
    }

    @Override
    public void showNetError() {
        ToastUtil.showShort(appContext, getResources().getString(R.string.network_error));
    }

    @Override
    public void showError(String msg) {
        // Shows the retry layout; the message text is not displayed.
        layout_error.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAllColumns(ArrayList<Column> result) {
        // A fresh group list starts a new round, so child lists from an earlier load cannot count
        // toward the "all groups loaded" check.
        subColumnsMap.clear();
        downColumns = result;
        // An empty group list shows the error layout, since there is nothing to build.
        if (downColumns.size() <= 0) {
            layout_error.setVisibility(View.VISIBLE);
        } else {
            layout_error.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGroupColumns(int groupId, ArrayList<Column> result) {
        subColumnsMap.put(groupId, result);

        if (downColumns != null && downColumns.size() == subColumnsMap.size()) {
            // All child columns are flattened in group order, for matching against the pinned
            // list.
            ArrayList<Column> allColumns = new ArrayList<Column>();
            for (Column column : downColumns) {
                allColumns.addAll(subColumnsMap.get(column.columnId));
            }

            // Reconciles the pinned list with fresh data. Pinned columns no longer offered are
            // dropped, and the others are replaced by the equal fresh instances. For example,
            // cached [A, B] with fresh data holding only A' equal to A becomes [A'].
            for (ListIterator<Column> iterator = topColumns.listIterator(); iterator.hasNext(); ) {
                Column next = iterator.next();
                if (allColumns.contains(next)) {
                    for (Column column : allColumns) {
                        if (next.equals(column)) {
                            iterator.set(column);
                        }
                    }
                } else {
                    iterator.remove();
                }
            }

            // The reconciled list is saved so that removed columns do not come back from the
            // cache.
            mCache.put("serviceTopColumns_" + userId + "_" + columnId,
                     topColumns);
            LinearLayout topView = (LinearLayout) View.inflate(appContext, R.layout.service_top_layout, null);
            topBgLayout = (LinearLayout) topView.findViewById(R.id.layout_service_top_bg);
            topLayout = (RelativeLayout) topView.findViewById(R.id.layout_service_top);
            topTitleView = (TextView) topView.findViewById(R.id.service_top_title);
            // Night colours come from `readApp.nightMode` for these inflated sections.
            if (readApp != null && readApp.nightMode) {
                topBgLayout.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));
                topLayout.setBackgroundColor(appContext.getResources().getColor(R.color.night_1E1E1E));
                topTitleView.setTextColor(appContext.getResources().getColor(R.color.night_999999));
            } else {
                topTitleView.setTextColor(appContext.getResources().getColor(R.color.text_color_333));
                topBgLayout.setBackgroundColor(appContext.getResources().getColor(R.color.card_bg_day));
                topLayout.setBackgroundColor(appContext.getResources().getColor(R.color.service_item_bg));
            }
            editTipView = (TextView) topView.findViewById(R.id.service_edit_tip);
            topTipView = (TypefaceTextView) topView.findViewById(R.id.service_top_tip);
            managerButton = (TypefaceTextView) topView.findViewById(R.id.tv_manager);
            // The button background uses the configured theme colour when one is set, otherwise
            // `themeColor`; the text always uses `themeColor`.
            Drawable topManagerDrawable = DrawableUtil.createDrawable(0, Color.parseColor
                    (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())
                            ? readApp.uiConfig.getThemeColor() : themeColor), 3, 0.0F, 0.0F, 4.0F);
            managerButton.setBackgroundDrawable(topManagerDrawable);
            managerButton.setTextColor(Color.parseColor(themeColor));

            // `topColumns` is refilled from the cache entry written above.
            final List<Column> serviceColumns = (List<Column>) mCache.getAsObject("serviceTopColumns_"
                    + userId + "_" + columnId);
            if (serviceColumns != null) {
                topColumns.clear();
                topColumns.addAll(serviceColumns);
            }

            // The tip telling the user to add services is shown only while nothing is pinned.
            if (topColumns.size() == 0) {
                topTipView.setVisibility(View.VISIBLE);
            } else {
                topTipView.setVisibility(View.GONE);
            }

            // Toggles edit mode. Leaving it saves the current pinned list; entering it through
            // this button first restores the last saved list. All adapters are then refreshed so
            // their badges match the new mode.
            managerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (serviceAdapter == null) {
                        ToastUtil.showShort(appContext, "服务栏目中无数据");
                        return;
                    }
                    if (editMode) {
                        if (editTipView != null) {
                            editTipView.setVisibility(View.INVISIBLE);
                        }
                        mCache.put("serviceTopColumns_" + userId + "_" + columnId,
                                topColumns);
                        managerButton.setText("编辑");
                    } else {
                        final List<Column> serviceColumns = (List<Column>) mCache.getAsObject(
                                "serviceTopColumns_" + userId + "_" + columnId);
                        if (serviceColumns != null) {
                            topColumns.clear();
                            topColumns.addAll(serviceColumns);
                            if (topColumns.size() > 0) {
                                topTipView.setVisibility(View.GONE);
                            } else {
                                topTipView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (editTipView != null) {
                            editTipView.setVisibility(View.VISIBLE);
                        }
                        managerButton.setText("完成");
                    }
                    editMode = !editMode;
                    serviceAdapter.setSelectMode(editMode);
                    serviceAdapter.notifyDataSetChanged();
                    for (MyGridViewAdapter gridAdapter : gridAdapters) {
                        gridAdapter.notifyDataSetChanged();
                    }
                }
            });
            // The top grid shows four items per row.
            RecyclerView serviceGridView = (RecyclerView) topView.findViewById(R.id.service_top_grid);
            serviceGridView.setLayoutManager(new GridLayoutManager(appContext, 4));
            serviceAdapter = new ColumnAdapter(appContext, topColumns, editMode);
            serviceAdapter.setItemListener(new ColumnAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A tap on the badge removes the pinned item in edit mode; the group grids are
                    // then refreshed so that column shows the add badge again.
                    if (view.getId() == R.id.select_mode) {
                        if (editMode) {
                            serviceAdapter.removeColumn(position);
                            if (topColumns.size() == 0) {
                                topTipView.setVisibility(View.VISIBLE);
                            } else {
                                topTipView.setVisibility(View.GONE);
                            }

                            for (MyGridViewAdapter gridAdapter : gridAdapters) {
                                gridAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (!editMode) {
                            // Outside edit mode a tap opens the column. Style 206 with non-blank
                            // mini program parameters launches the mini program instead.
                            Column column = topColumns.get(position);
                            if (column == null) {
                                ToastUtil.showShort(appContext, "栏目数据错误");
                                return;
                            }

                            if (column.getColumnStyleIndex() == 206
                                    && !StringUtils.isBlank(column.getXcxParams())) {
                                MiniProgramLauncher.launchMiniProgram(appContext, column.getXcxParams());
                                return;
                            }
                            FragmentFactory.openColumn(appContext, topColumns.get(position));
                        }
                    }
                }

                // Enters edit mode without reloading the cache, and returns false, unlike the
                // group grids' long press.
                @Override
                public boolean onItemLongClick(View view, int position) {
                    editMode = true;
                    serviceAdapter.setSelectMode(editMode);
                    serviceAdapter.notifyDataSetChanged();
                    for (MyGridViewAdapter gridAdapter : gridAdapters) {
                        gridAdapter.notifyDataSetChanged();
                    }
                    editTipView.setVisibility(View.VISIBLE);
                    managerButton.setText("完成");
                    return false;
                }
            });
            // Attaching to the new RecyclerView moves the drag helper off any grid from an earlier
            // build.
            serviceGridView.setAdapter(serviceAdapter);
            touchHelper.attachToRecyclerView(serviceGridView);

            // The old sections and adapters are cleared first, so repeated loads do not stack
            // duplicate groups.
            serviceLayout.removeAllViews();
            gridAdapters.clear();
            serviceLayout.addView(topView);
            // Builds one titled grid per group, in the order of `downColumns`.
            for (int i = 0; i < downColumns.size(); i++) {
                LinearLayout downView = (LinearLayout) View.inflate(appContext, R.layout.service_down_layout, null);
                LinearLayout bgLayout = (LinearLayout) downView.findViewById(R.id.layout_service_down_bg);
                TextView downTitle = (TextView) downView.findViewById(R.id.service_down_title);
                GridView downGridView = (GridView) downView.findViewById(R.id.service_down_grid);
                downTitle.setText(downColumns.get(i).getColumnName());
                if (readApp != null && readApp.nightMode) {
                    bgLayout.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));
                    downTitle.setBackgroundColor(appContext.getResources().getColor(R.color.night_1E1E1E));
                    downTitle.setTextColor(appContext.getResources().getColor(R.color.night_999999));
                } else {
                    bgLayout.setBackgroundColor(appContext.getResources().getColor(R.color.card_bg_day));
                    downTitle.setBackgroundColor(appContext.getResources().getColor(R.color.service_item_bg));
                    downTitle.setTextColor(appContext.getResources().getColor(R.color.text_color_333));
                }
                // Each adapter is kept in `gridAdapters` so that edit-mode changes can refresh it.
                MyGridViewAdapter adapter = new MyGridViewAdapter(subColumnsMap.get(downColumns.get(i).columnId));
                gridAdapters.add(adapter);
                downGridView.setAdapter(adapter);
                // The loop index is copied to a final variable so each click listener looks up its
                // own group.
                final int groupIndex = i;
                downGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The column is looked up from the map at click time using the group's
                        // columnId.
                        Column column = subColumnsMap.get(downColumns.get(groupIndex).columnId).get(position);
                        if (!editMode) {
                            if (column == null) {
                                ToastUtil.showShort(appContext, "栏目数据错误");
                                return;
                            }

                            if (column.getColumnStyleIndex() == 206
                                    && !StringUtils.isBlank(column.getXcxParams())) {
                                MiniProgramLauncher.launchMiniProgram(appContext, column.getXcxParams());
                                return;
                            }
                            FragmentFactory.openColumn(appContext, column);

                            // Only taps in the group grids report a stats event with the opened
                            // column id; taps in the top grid do not.
                            ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(
                                    column.getColumnId() + "", 5,
                                    0, null);
                        }
                    }
                });
                // Returns true only when the press turns edit mode on, which consumes it so no
                // item click follows; once already editing it returns false.
                downGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!editMode) {
                            editMode = true;
                            editTipView.setVisibility(View.VISIBLE);
                            serviceAdapter.setSelectMode(editMode);
                            serviceAdapter.notifyDataSetChanged();
                            managerButton.setText("完成");
                            for (MyGridViewAdapter gridAdapter : gridAdapters) {
                                gridAdapter.notifyDataSetChanged();
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                serviceLayout.addView(downView);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pending presenter requests are cancelled when the fragment is destroyed.
        super.onDestroy();
        if (presenter != null) {
            presenter.cancelRequests();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshColumnInfo(MemberSession.EmptyHolderTwo event) {
        if (presenter != null) {
            presenter.loadServiceColumns(columnId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshType(AdapterRefreshEvent event) {
        // Only refresh type 2 resets the background of the main layout, using the app typeface
        // setting.
        if (event.type == 2) {
            if (layout_home_service != null) {
                BackgroundUtils.setBackground(appContext, layout_home_service, readApp.getTypeface());
            }
        }
    }
}
