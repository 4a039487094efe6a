/*
 * Shows columns as one strip of compact tiles, each a 35dp icon with the column name to its right,
 * separated by thin vertical dividers. The view inflates its layout into itself, and bindColumns()
 * fills the container from the columns list, skipping null entries. Tapping a tile reports a stats
 * event and opens ColumnFragmentActivity with that column's id, name and object.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.widget.TypefaceTextView;

import java.util.ArrayList;

public class ThirdColumnStyle3View extends LinearLayout {

    private Context context;
    /**
     * Parent for inflate in init, so the inflated layout attaches to this view.
     */
    private ThirdColumnStyle3View self = null;
    private LayoutInflater inflater;
    private View rootView;
    private LinearLayout container;
    /**
     * The empty list is overwritten by the constructor argument, which is the caller's list and
     * may be null.
     */
    private ArrayList<Column> columns=new ArrayList<>();

    public ThirdColumnStyle3View(Context context, ArrayList<Column> columns) {
        super(context);
        this.context = context;
        this.columns = columns;
        self = this;
        inflater = LayoutInflater.from(this.context);
        init(context);
    }

    private void init(Context context) {
        rootView = inflater.inflate(R.layout.column_third_style_3, self);
        // inflate returns this view when given it as root, so the lookup searches the layout just
        // attached.
        container = rootView.findViewById(R.id.third_column_3_container);
        bindColumns();
    }


    /**
     * Does nothing on a null or empty list, leaving any existing children. Otherwise it clears the
     * container and re-adds tiles and dividers in list order.
     */
    public void bindColumns(){
        if (columns != null && columns.size() > 0) {
            container.removeAllViews();
            final int size = columns.size();
            for (int i = 0; i < size; i++) {
                final Column column = columns.get(i);
                if (column != null) {
                    LinearLayout ll_column = new LinearLayout(context);
                    LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    ll_params.setMargins(AppUtils.dipToPx(context, 15), AppUtils.dipToPx(context, 20), AppUtils.dipToPx(context, 15), AppUtils.dipToPx(context, 20));
                    ll_column.setLayoutParams(ll_params);
                    // Horizontal, so the icon and name sit side by side and are centered together
                    // in the tile.
                    ll_column.setOrientation(HORIZONTAL);
                    ll_column.setGravity(Gravity.CENTER);

                    // A plain ImageView, so the icon is center-cropped to a 35dp square with no
                    // rounding.
                    ImageView iv_column = new ImageView(context);
                    iv_column.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dipToPx(context, 35), AppUtils.dipToPx(context, 35)));
                    Glide.with(context)
                            .load(column.getPhoneIcon())
                            .asBitmap()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.list_image_default_logo)
                            .into(iv_column);

                    TypefaceTextView tv_column_name = new TypefaceTextView(context);
                    LinearLayout.LayoutParams params_tv_column_name = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The 5dp left margin is the gap between icon and name.
                    params_tv_column_name.setMargins(AppUtils.dipToPx(context, 5), 0, 0, 0);
                    tv_column_name.setLayoutParams(params_tv_column_name);
                    // TextView treats this number as sp, so the value AppUtils.dipToPx returns for
                    // 5 sets the sp size.
                    tv_column_name.setTextSize(AppUtils.dipToPx(context, 5));
                    tv_column_name.setTextColor(getResources().getColor(R.color.text_color_333));
                    tv_column_name.setText(column.getColumnName());
                    tv_column_name.setMaxWidth(AppUtils.dipToPx(context, 80));
                    tv_column_name.setEllipsize(TextUtils.TruncateAt.END);

                    ll_column.addView(iv_column);
                    ll_column.addView(tv_column_name);
                    container.addView(ll_column);

                    // Checks the index, not the count of tiles drawn. For three non-null columns,
                    // dividers follow the first two. For [A, B, null] the row is A, divider, B,
                    // divider, because index 1 is not the last index.
                    if (i != size-1){
                        View view_divider = new View(context);
                        // Width is 0.5dp converted by AppUtils.dipToPx, and the height matches the
                        // container.
                        LinearLayout.LayoutParams params_divider = new LinearLayout.LayoutParams(AppUtils.dipToPx(context, 0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
                        view_divider.setBackgroundColor(getResources().getColor(R.color.background));
                        view_divider.setLayoutParams(params_divider);
                        container.addView(view_divider);
                    }

                    // Each listener holds the column of its own iteration.
                    ll_column.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtil.log("callBack: 点击了栏目：" + column.getColumnName() + ",栏目id：" + column.getColumnId());
                            //统计
                            ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(column.getColumnId() + "",
                                    5,
                                    0, null);

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The extras carry the id, the name with "" appended (so null becomes
                            // "null"), and the serializable Column.
                            bundle.putInt("thisAttID", column.getColumnId());
                            bundle.putString("columnName", column.getColumnName() + "");
                            bundle.putSerializable("column", column);
                            intent.putExtras(bundle);
                            intent.setClass(context, ColumnFragmentActivity.class);
                            context.startActivity(intent);
                        }
                    });

                }
            }
        }
    }
}
