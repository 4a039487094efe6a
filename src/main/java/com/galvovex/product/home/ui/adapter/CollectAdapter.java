/*
 * Renders saved or history entries, held as string maps, in a list and opens a news detail screen
 * on tap. getView reuses row views through a holder kept in each view's tag. It fills the title
 * and formatted publish time for viewType 5, 6 and 9, and shows an answered label only for 6 and
 * 9. Taps launch the detail screen only when viewType is 8 or 9. The launch passes the entry's
 * fileId and a Column carrying the columnStyle given to the constructor.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏/历史 适配器
 */
public class CollectAdapter extends BaseAdapter {

    private String logTag = "CollectAdapterV2";
    private Activity activity;
    private Context appContext;
    private List<HashMap<String, String>> items = null;
    private AlertDialog.Builder dialogBuilder;
    private boolean selectable = false;
    /**
     * Selects both the display branch in getView and whether a tap opens anything. It is compared
     * as a string, such as "5" or "9".
     */
    private String viewType;
    /**
     * Copied as text into the Column sent with each detail launch.
     */
    private final int columnStyle;
    /**
     * Read once from preferences in the constructor; later preference changes do not reach this
     * adapter.
     */
    public int fontStyle;
    private SharedPreferences prefs;
    private ReaderApplication app;

    /**
     * 构造方法
     *
     * @param activity  活动实例
     * @param items     数据列表
     * @param viewType  视图类型
     */
    public CollectAdapter(Activity activity, List<HashMap<String, String>> items, String viewType, int columnStyle) {
        super();
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.items = items;
        this.viewType = viewType;
        this.columnStyle = columnStyle;
        // Mode 0 opens the preferences file privately; a missing key gives font style 0.
        prefs = activity.getSharedPreferences("fontSytleMsg", 0);
		fontStyle = prefs.getInt("fontSytle", 0);

        // The cast requires the activity's application object to be a ReaderApplication.
        app = (ReaderApplication) this.activity.getApplication();

        this.dialogBuilder = new AlertDialog.Builder(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the map, so code needing the entry reads it from the
        // list.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView
            (final int index,
             View itemView,
             ViewGroup parent) {
        // 获得items列表长度
        this.items.size();
        // 获得索引为index的map
        final HashMap<String, String> map = items.get(index);

        LogUtil.debug("收藏中位置为" + index + "的map===" + map);
        CollectAdapter.CollectViewHolder viewHolder = null;
        // A null itemView means a fresh row: inflate one and store a new holder in its tag.
        // Otherwise the stored holder is reused, so its cached views are not looked up again.
        if (itemView == null) {

            itemView = this.activity.getLayoutInflater().inflate(R.layout.adapter_item_collect, parent, false);
            viewHolder = new CollectViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (CollectViewHolder) itemView.getTag();
        }

        final TextView txtTitle = viewHolder.getTitleView();
        final TextView txtReporttime = viewHolder.getTimeView();
        final TextView txtLabel = viewHolder.getFlagView();


        // Type 5 never shows a label. Title and date are set only when they are not blank.
        if (!StringUtils.isBlank(this.viewType) && this.viewType.equals("5")) {
            String title = MapUtils.getString(map, "title");
            String date = DateUtil.formatPublishTime(MapUtils.getString(map, "publishtime"));
            if (txtTitle != null && !StringUtils.isBlank(title)) {
                txtTitle.setText(title);
            }
            if (txtReporttime != null && !StringUtils.isBlank(date)) {
                txtReporttime.setText(date);
            }
            txtLabel.setVisibility(View.INVISIBLE);

        } else if (!StringUtils.isBlank(this.viewType) && this.viewType.equals("6")) {
            String title = MapUtils.getString(map, "title");
            String date = DateUtil.formatPublishTime(MapUtils.getString(map, "publishtime"));
            String status = MapUtils.getString(map, "isAnswered");
            if (txtTitle != null && !StringUtils.isBlank(title)) {
                txtTitle.setText(title);
            }
            if (txtReporttime != null && !StringUtils.isBlank(date)) {
                txtReporttime.setText(date);
            }

            // Only the exact answered status text shows the gray tag. For type 6, any other status
            // hides the tag with INVISIBLE, which keeps its space in the row.
            if (txtLabel != null && "已回答".equals(status)) {
                txtLabel.setText(status);
                txtLabel.setVisibility(View.VISIBLE);
                txtLabel.setTextColor(activity.getResources().getColor(R.color.gray));
                txtLabel.setBackgroundResource(R.drawable.item_tag_bg_gray);
            } else {
                if (txtLabel != null) {
                    txtLabel.setVisibility(View.INVISIBLE);
                }
            }

        } else if (!StringUtils.isBlank(this.viewType) && this.viewType.equals("9")) {
            String title = MapUtils.getString(map, "title");
            String date = DateUtil.formatPublishTime(MapUtils.getString(map, "publishtime"));
            String status = MapUtils.getString(map, "isAnswered");
            if (txtTitle != null && !StringUtils.isBlank(title)) {
                txtTitle.setText(title);
            }
            if (txtReporttime != null && !StringUtils.isBlank(date)) {
                txtReporttime.setText(date);
            }

            if (txtLabel != null && "已回答".equals(status)) {
                txtLabel.setText(status);
                txtLabel.setVisibility(View.VISIBLE);
                txtLabel.setTextColor(activity.getResources().getColor(R.color.gray));
                txtLabel.setBackgroundResource(R.drawable.item_tag_bg_gray);
            } else {
                if (txtLabel != null) {
                    // Type 9 uses GONE instead, so the row lays out as if the label were absent.
                    txtLabel.setVisibility(View.GONE);
                }
            }
        }
        LogUtil.log(map.toString());

        //listener
       itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 新闻ID
                int theNewsID;
                // 父栏目名称
                String thisParentColumnName = "";
                // 全目录
                String fullNodeName = "";

                MapUtils.getString(map, "articleType");

                // Only types 8 and 9 react to taps. Other types still get the listener, but it
                // does nothing for them.
                if ("8".equals(viewType) || "9".equals(viewType)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // 栏目类
                    Column column = new Column();
                    column.setColumnStyle("" + columnStyle);
                    bundle.putSerializable("column", column);

                    // 稿件张数
                    int totalCounter = items.size();

                    theNewsID = MapUtils.getInt(map, "fileId");//稿件 fileID

                    bundle.putInt("totalCounter", totalCounter);

                    bundle.putInt("theNewsID", theNewsID);//稿件 fileID
                    // 没有点赞这项
                    bundle.putInt("countPraise", 0);
                    bundle.putString("thisParentColumnName", thisParentColumnName);
                    // 没有全目录
                    bundle.putString("fullNodeName", fullNodeName);
                    bundle.putInt("news_id", MapUtils.getInt(map, "fileId"));//稿件 fileID
                    intent.putExtras(bundle);
                    intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);
                    activity.startActivity(intent);
                }
            }
        });

        return itemView;

    }
    /**
     * 设置数据列表
     *
     * @param items
     */
    public void setItems(ArrayList<HashMap<String, String>> items) {
        // Replaces the list reference without notifying the view. Rows change only after
        // notifyDataSetChanged is called.
        this.items = items;
    }

    /**
     * ViewHolder模式
     */
    private class CollectViewHolder {
        private View itemView = null;
        private TextView titleView = null;
        private TextView timeView = null;
        private TextView flagView = null;

        /**
         * Keeps the row root. The three TextViews are looked up on first request and then cached,
         * so repeated binds of a recycled row skip findViewById.
         */
        public CollectViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * 获得标题视图
         *
         * @return titleView
         */
        public TextView getTitleView() {
            if (this.titleView == null) {
                this.titleView = (TextView) this.itemView.findViewById(R.id.collect_adapter_item_title);
            }
            return this.titleView;
        }

        public TextView getTimeView() {
            if (this.timeView == null) {
                this.timeView = (TextView) this.itemView.findViewById(R.id.collect_adapter_time);
            }
            return this.timeView;
        }

        public TextView getFlagView() {
            if (this.flagView == null) {
                this.flagView = (TextView) this.itemView.findViewById(R.id.collect_adapter_flag);
            }
            return this.flagView;
        }


    }

}
