/*
 * Shows recommended columns as RecyclerView rows, each with a shortened name, a description, an
 * image and either an add button or a subscribed marker. The adapter also acts as the subscribe
 * callback for a SubscribePresenter2. Tapping a row or the subscribed marker opens the column
 * detail screen. Tapping add while logged in stores the row in clickedPosition and sends a
 * subscribe request. onSubscribeResult then uses clickedPosition to change that column's flag,
 * update the application's subscribed-column list and its saved copy, and redraw the list, so each
 * result is applied to the row tapped most recently.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.SubscribeColumnDetailActivity;
import com.galvovex.product.subscribe.presenter.SubscribePresenter2;
import com.galvovex.product.subscribe.view.SubscribeCallback;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ThemeUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.NewUIRoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：推荐频道的item
 */
public class RecommendColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SubscribeCallback {

    Context context;
    List<Column> columns;
    private LayoutInflater inflater;
    /**
     * Reassigned on every bind, so it only ever refers to the holder bound last, not to any
     * particular row.
     */
    private RecommendColumnAdapter.ColumnViewHolder viewHolder;
    // 点击栏目位置
    private int clickedPosition;

    private SubscribePresenter2 subscribePresenter;
    /**
     * Refreshed from the account on each add tap, and kept from the previous tap when no account
     * data is present.
     */
    private String userId;
    private String TAG = "RecommendColumnAdapter";
    List<Integer> selectedColumnIds = new ArrayList<>();
    ReaderApplication app;
    /**
     * Both modes are read once in the constructor, so a mode change in the application only shows
     * in an adapter created afterwards.
     */
    private boolean grayMode = false;
    private boolean nightMode = false;


    public RecommendColumnAdapter(Context context, List<Column> columns) {
        this.context = context;
        this.columns = columns;
        app = ReaderApplication.getInstance();
        this.inflater = LayoutInflater.from(this.context);
        // Registering this adapter as the callback is what routes subscribe results to
        // onSubscribeResult.
        subscribePresenter = new SubscribePresenter2(context, app);
        subscribePresenter.setSubscribeCallback(this);
        ReaderApplication readerApplication = ReaderApplication.getInstance();
        if (readerApplication != null) {
            nightMode = readerApplication.nightMode;
            if (readerApplication.specialConfig != null) {
                // Gray mode is on only when specialConfig exists and its turn-gray value is
                // exactly 1.
                grayMode = readerApplication.specialConfig.getTurnGray() == 1;
            }
        }
    }

    public ColumnViewHolder createColumnViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; false leaves attaching the row to
        // RecyclerView.
        View view = this.inflater.inflate(R.layout.recommend_column_item, parent, false);
        ColumnViewHolder holder = new ColumnViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        viewHolder = (RecommendColumnAdapter.ColumnViewHolder) holder;
        final Column column = columns.get(position);
        // Name text is set and shortened only when a name exists, so an empty name leaves whatever
        // text the recycled row already had.
        if (!StringUtils2.isEmpty(column.getColumnName())) {
            viewHolder.columnName.setText(column.getColumnName());
            String columnName = column.getColumnName();
            if (!StringUtils.isBlank(columnName)) {
                // Names of up to 5 characters are shown whole. Longer names keep their first 4
                // characters plus "...", so a 7-character name is shown as 4 characters followed
                // by "...".
                if (columnName.length() <= 5) {
                    viewHolder.columnName.setText(columnName+"");
                } else {
                    viewHolder.columnName.setText(columnName.substring(0, 4) + "...");
                }
            }
            if (nightMode) {
                ThemeUtils.setNightModeText(context, viewHolder.columnName);
            }
        }

        int isSubscribe = column.getIsSubscribe();
        // The add button's text and its 1-pixel border both take the theme color. The cast
        // requires the button's background to be a GradientDrawable.
        viewHolder.addView.setTextColor(Color.parseColor(app.uiConfig.getThemeColor()));
        ((GradientDrawable)viewHolder.addView.getBackground()).setStroke(1, Color.parseColor(app.uiConfig.getThemeColor()));
        // Only the value 1 counts as subscribed and shows the marker; any other value shows the
        // add button.
        if (isSubscribe == 1) {
            viewHolder.addView.setVisibility(View.GONE);
            viewHolder.cancleView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addView.setVisibility(View.VISIBLE);
            viewHolder.cancleView.setVisibility(View.GONE);
        }
        viewHolder.rssCount.setText(column.getDescription());
        // The detail screen receives both the column id and the whole column as a Serializable
        // extra.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("columnId", column.getColumnId());
                bundle.putSerializable("column", column);
                intent.putExtras(bundle);
                intent.setClass(context, SubscribeColumnDetailActivity.class);
                context.startActivity(intent);
            }
        });

        if (!StringUtils.isBlank(column.getColumnImage())) {
            // 开启限制时，只有允许载图才加载栏目图片
            if (ReaderApplication.getInstance().connStateHelper.connState) {
                if (ReaderApplication.getInstance().connStateHelper.isWifi) {
                    // The image is decoded as a bitmap, center-cropped, and cached on disk in both
                    // source and resized form; the logo shows until loading finishes.
                    Glide.with(context)
                            .load(column.getColumnImage())
                            .asBitmap()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.nflogo).into(viewHolder.columnImage);
                } else {
                    viewHolder.columnImage.setImageResource(R.drawable.nflogo);
                }
            } else {
                Glide.with(context)
                        .load(column.getColumnImage())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.nflogo).into(viewHolder.columnImage);
            }
        } else {
            viewHolder.columnImage.setImageResource(R.drawable.nflogo);
        }
       
        // Applied after the image is chosen so that both the logo and the fetched picture are
        // drawn gray.
        if (grayMode) {
            viewHolder.columnImage.setImageGray(true);
        }

        viewHolder.addView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A logged-out user is sent to the login screen and no subscribe request is made.
                if (ReaderApplication.isLogin) {
                    Account account = app.getAccount();
                    if (account != null && account.getData() != null) {
                        userId = account.getData().getId();
                    }
                    // position is the value captured when the row was bound. onSubscribeResult
                    // later reads the column at that index.
                    clickedPosition = position;
                    // The change flag is raised before the request is sent, whether or not the
                    // request later succeeds.
                    app.subscribeChanged = true;
                    int columnId = column.getColumnId();
                    String columnName = column.getColumnName();
                    LogUtil.d("onClick: position:" + position + ",columnId:" + columnId + ",columnName:" + columnName);
                    try {
                        JSONObject data = new JSONObject();
                        // putOpt leaves out a key whose value is null, so a null userId produces a
                        // request with no userID field.
                        data.putOpt("siteID", app.siteId);
                        data.putOpt("id", columnId);
                        data.putOpt("userID", userId);
                        data.putOpt("type", 1);  //1订阅

                        subscribePresenter.subscribe(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(context, NewLoginActivity.class);
                    context.startActivity(intent);
                }
                //订阅栏目
            }
        });
        // The subscribed marker does not unsubscribe here; it opens the same detail screen as a
        // tap on the row.
        viewHolder.cancleView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("columnId", column.getColumnId());
                bundle.putSerializable("column", column);
                intent.putExtras(bundle);
                intent.setClass(context, SubscribeColumnDetailActivity.class);
                context.startActivity(intent);

            }
        });


    }

    @Override
    public int getItemCount() {
        // A null column list is treated as empty.
        return columns == null ? 0 : columns.size();
    }


    /**
     * The column-loading callbacks of SubscribeCallback are ignored; this adapter only reacts to
     * subscribe results.
     */
    @Override
    public void onColumnsLoaded(int positions, ArrayList<Column> result) {

    }

    @Override
    public void onColumnTreeLoaded(int resultCode, ArrayList<Column> parentColumns, HashMap<Column, ArrayList<Column>> columnTree) {

    }

    @Override
    public void onColumnListLoaded(ArrayList<Column> result) {

    }

    @Override
    public void onColumnMapLoaded(ArrayList<Column> columnGroups, HashMap<Integer, ArrayList<HashMap<String, String>>> siteColumnList) {

    }

    /**
     * type selects the branch: "Add" marks the column subscribed, and "Cancle" marks it
     * unsubscribed. Any other type string changes nothing.
     */
    @Override
    public void onSubscribeResult(String type, boolean result) {
        if (result) {
            if ("Add".equals(type)) {
                ToastUtil.showShort(context, "订阅成功");
                // Only the column at clickedPosition is updated, yet notifyDataSetChanged redraws
                // every row.
                columns.get(clickedPosition).setIsSubscribe(1);
                notifyDataSetChanged();
                app.subscribeColumns.add(columns.get(clickedPosition));
                app.saveSubscribeColumns();
                // The task is submitted with the column id converted to a string.
                app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.SUBCIRB, columns.get(clickedPosition).getColumnId() + "");
            } else if ("Cancle".equals(type)) {
                ToastUtil.showShort(context, "取消订阅成功");
                // In this branch the subscribed columns are saved before the column is removed
                // from the application's list.
                columns.get(clickedPosition).setIsSubscribe(0);
                app.saveSubscribeColumns();
                notifyDataSetChanged();
                app.subscribeColumns.remove(columns.get(clickedPosition));
            }
        } else {
            // On failure only a toast is shown; the column's flag and the subscribed list stay
            // unchanged.
            if ("Add".equals(type)) {
                ToastUtil.showShort(context, "订阅失败，请重试");
            } else if ("Cancle".equals(type)) {
                ToastUtil.showShort(context, "取消订阅失败，请重试");
            }
        }
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor through the matching ViewBinder
     * class, so they are set once the holder exists.
     */
    static class ColumnViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.column_iamge)
        NewUIRoundImageView columnImage;
        @Bind(R.id.column_title)
        TextView columnName;
        @Bind(R.id.rssCount)
        TextView rssCount;
        @Bind(R.id.addsubscribe_right_fl)
        FrameLayout subscribeLayout;
        @Bind(R.id.addsubscribe_right_add)
        TextView addView;
        @Bind(R.id.addsubscribe_right_cancel)
        TextView cancleView;
        @Bind(R.id.column_layout)
        View layout;

        ColumnViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // viewType is passed along but not used, because every row uses the same layout.
        return createColumnViewHolder(viewGroup, i);
    }
}
