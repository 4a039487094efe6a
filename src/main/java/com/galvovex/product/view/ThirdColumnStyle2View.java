/*
 * Shows a row of column shortcuts. The view inflates its layout into itself and fills the
 * container with one tile per non-null Column: a round 60dp icon above the column name. Tapping a
 * tile reports a stats event and opens ColumnFragmentActivity for that column. bindColumns()
 * rebuilds the tiles from the list in columns, which is the caller's list object, not a copy.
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

public class ThirdColumnStyle2View extends LinearLayout {

    private Context context;
    /**
     * The view itself, used as the parent when inflating so the layout becomes this view's child.
     */
    private ThirdColumnStyle2View self = null;
    private LayoutInflater inflater;
    private View rootView;
    private LinearLayout container;
    /**
     * Replaced by the constructor argument, which may be null; bindColumns() guards against that.
     */
    private ArrayList<Column> columns=new ArrayList<>();

    public ThirdColumnStyle2View(Context context, ArrayList<Column> columns) {
        super(context);
        this.context = context;
        this.columns = columns;
        self = this;
        inflater = LayoutInflater.from(this.context);
        init(context);
    }

    private void init(Context context) {
        // With a non-null root and no attach flag, inflate attaches the layout to this view and
        // returns this view. So rootView is this view, and the container lookup searches the
        // attached layout.
        rootView = inflater.inflate(R.layout.column_third_style_2, self);
        container = rootView.findViewById(R.id.third_column_container);
        bindColumns();
    }


    /**
     * A null or empty list returns early without removing old tiles, so rebinding to an empty list
     * keeps the previous ones. Otherwise all tiles are rebuilt in list order, and null entries are
     * skipped.
     */
    public void bindColumns(){
        if (columns != null && columns.size() > 0) {
            container.removeAllViews();
            final int size = columns.size();
            for (int i = 0; i < size; i++) {
                final Column column = columns.get(i);
                if (column != null) {
                    LinearLayout ll_column = new LinearLayout(context);
                    // Weight 1 lets the tiles split the container's free space evenly; margins are
                    // 15dp left and right and 20dp top and bottom.
                    LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    ll_params.setMargins(AppUtils.dipToPx(context, 15), AppUtils.dipToPx(context, 20), AppUtils.dipToPx(context, 15), AppUtils.dipToPx(context, 20));
                    ll_column.setLayoutParams(ll_params);
                    ll_column.setOrientation(VERTICAL);
                    ll_column.setGravity(Gravity.CENTER);

                    NewUIRoundImageView iv_column = new NewUIRoundImageView(context);
                    iv_column.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dipToPx(context, 60), AppUtils.dipToPx(context, 60)));
                    // Glide shows the placeholder until the icon loads, crops the image to fill
                    // the 60dp square, and caches both the source and the transformed bitmap on
                    // disk.
                    Glide.with(context)
                            .load(column.getPhoneIcon())
                            .asBitmap()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.list_image_default_logo)
                            .into(iv_column);

                    TypefaceTextView tv_column_name = new TypefaceTextView(context);
                    LinearLayout.LayoutParams params_tv_column_name = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params_tv_column_name.setMargins(0, AppUtils.dipToPx(context, 10), 0, 0);
                    tv_column_name.setLayoutParams(params_tv_column_name);
                    // setTextSize takes sp, so the number AppUtils.dipToPx returns for 5 is used
                    // as an sp size, not as pixels.
                    tv_column_name.setTextSize(AppUtils.dipToPx(context, 5));
                    tv_column_name.setTextColor(getResources().getColor(R.color.text_color_333));
                    tv_column_name.setText(column.getColumnName());
                    // The name is limited to 80dp of width, with END as the ellipsis position.
                    tv_column_name.setMaxWidth(AppUtils.dipToPx(context, 80));
                    tv_column_name.setEllipsize(TextUtils.TruncateAt.END);

                    ll_column.addView(iv_column);
                    ll_column.addView(tv_column_name);
                    container.addView(ll_column);

                    // The listener captures the final column of this iteration, so each tile opens
                    // its own column.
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
                            // The id and the whole Column travel in the extras. "columnName" has
                            // "" appended, so a null name becomes the text "null".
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
