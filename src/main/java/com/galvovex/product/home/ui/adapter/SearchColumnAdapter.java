/*
 * Lists columns found by a search, showing each one's name, description and icon. A row shows a
 * subscribe or an unsubscribe button depending on whether the application's subscribeColumns holds
 * the column. A button tap sets app.subscribeChanged and hands the column to the ColumnPresenter
 * along with the values stored by setParams. Tapping the row opens HomeColumnNewsListActivity for
 * that column. setPresenter has to be called before any button is tapped, since the listeners use
 * presenter directly.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.presenter.ColumnPresenter;
import com.galvovex.product.home.ui.HomeColumnNewsListActivity;
import com.galvovex.product.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchColumnAdapter extends BaseAdapter {

    private String logTag = "SearchColumnAdapter";
    private Context context;
    private ArrayList<Column> columns;
    private Activity activity;
    private ReaderApplication app = null;
    private List<String> selectedNames = null;

    /**
     * Defaults used until setParams is called; they are sent with subscribe requests, and
     * parentName is left out of unsubscribe.
     */
    private String parentId = "-1";
    private String parentName = "";
    private String extraInfo = "";
    private ColumnPresenter presenter;

    public SearchColumnAdapter(ReaderApplication app, Context context, ArrayList<Column> columns) {
        this.app = app;
        // The context has to be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.context = context;
        this.columns = columns;
    }

    public void setPresenter(ColumnPresenter presenter) {
        this.presenter = presenter;
    }

    public void setParams(String parentId, String parentName, String extraInfo) {
        this.parentId = parentId;
        this.parentName = parentName;
        this.extraInfo = extraInfo;
    }

    /**
     * Replaces the list without refreshing; the list view updates only after notifyDataSetChanged.
     */
    public void setColumns(ArrayList<Column> columns) {
        this.columns = columns;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return columns == null ? 0 : columns.size();
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call instead of reusing convertView, so each row gets
        // new listeners bound to its own column.
        convertView = View.inflate(context, R.layout.searchcolumn_listitem, null);
        TextView column_name = convertView.findViewById(R.id.searchcolumn_item_columnname);
        ImageView column_img = convertView.findViewById(R.id.searchcolumn_item_image);
        TextView column_9 = convertView.findViewById(R.id.searchcolumn_item_info);
        ImageView searchcolumn_right_add = convertView.findViewById(R.id.searchcolumn_right_add);
        ImageView searchcolumn_right_cancel = convertView.findViewById(R.id.searchcolumn_right_cancel);

        final Column column = columns.get(position);
        if (column != null) {
            String title = column.getColumnName();
            String content = column.getDescription();
            // A blank name or description leaves the layout's default text in place.
            if (!StringUtils.isBlank(title)) {
                column_name.setText(title);
            }
            if (!StringUtils.isBlank(content)) {
                column_9.setText(content);
            }

            String srcImgStr = column.getPadIcon();
            // The pad icon is preferred, and the phone icon is used when the pad icon is blank.
            srcImgStr = StringUtils.isBlank(srcImgStr) ? column.getPhoneIcon() : srcImgStr;

            // Only a non-Wi-Fi connection shows the nflogo placeholder; on Wi-Fi, or when
            // connState is false, Glide loads the icon and falls back to nflogo on error.
            if (app.connStateHelper.connState) {
                if (app.connStateHelper.isWifi) {

                    Glide.with(context)
                            .load(srcImgStr)
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.nflogo)
                            .into(column_img);

                } else {
                    column_img.setImageResource(R.drawable.nflogo);
                }
            } else {
                Glide.with(context)
                        .load(srcImgStr)
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.nflogo)
                        .into(column_img);
            }

            // Which button shows depends on whether app.subscribeColumns contains this column;
            // contains relies on Column's equals.
            if (app.subscribeColumns != null && app.subscribeColumns.size() > 0 && app.subscribeColumns.contains(column)) {
                searchcolumn_right_add.setVisibility(View.GONE);
                searchcolumn_right_cancel.setVisibility(View.VISIBLE);
            } else {
                searchcolumn_right_add.setVisibility(View.VISIBLE);
                searchcolumn_right_cancel.setVisibility(View.GONE);
            }

            searchcolumn_right_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the application-wide subscription state as changed, then asks the
                    // presenter to subscribe under the stored parent id, name and extra info.
                    app.subscribeChanged = true;
                    int columnId = column.getColumnId();
                    String columnName = column.getColumnName();
                    LogUtil.debug("onClick: position:" + position + ",columnId:" + columnId + ",columnName:" + columnName);
                    presenter.subscribeColumn(column, parentId, parentName, extraInfo);
                }
            });

            searchcolumn_right_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.subscribeChanged = true;
                    int columnId = column.getColumnId();
                    String columnName = column.getColumnName();
                    LogUtil.debug("onClick: position:" + position + ",columnId:" + columnId + ",columnName:" + columnName);
                    // Unsubscribe passes parentId and extraInfo but not parentName.
                    presenter.unsubscribeColumn(column, parentId, extraInfo);
                }
            });
        }

        // The row listener is set even when the column is null.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The target activity receives the column id as a string, the serialized Column,
                // its name and isFromSubscribe set to true.
                bundle.putString("thisAttID", column.getColumnId() + "");
                bundle.putSerializable("column", column);
                bundle.putString("columnName", column.getColumnName());
                bundle.putBoolean("isFromSubscribe", true);
                intent.putExtras(bundle);
                intent.setClass(context, HomeColumnNewsListActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }


}
