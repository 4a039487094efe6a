/*
 * Shows a list of live notices, each row giving the title, the start time in year-month-day
 * hour:minute form, and a label derived from the notice type. getView inflates
 * adapter_live_notice_item when there is no usable view to recycle, and otherwise reuses the
 * tagged ViewHolder. The ViewHolder binds its three text views by id through ButterKnife.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.home.bean.LiveNotivceModel;
import com.galvovex.product.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveNoticeAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private List<LiveNotivceModel> models = new ArrayList<>();

    public LiveNoticeAdapter(Context context, List<LiveNotivceModel> models) {
        this.context = context;
        // The passed list replaces the default empty list; getCount calls size() on it, so it must
        // not be null.
        this.models = models;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view without a tag is inflated afresh too, so the cast below only ever sees a
        // ViewHolder.
        if (convertView==null||convertView.getTag()==null) {
            convertView = inflater.inflate(R.layout.adapter_live_notice_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LiveNotivceModel model = models.get(position);
        viewHolder.mTitle.setText(model.getTitle());
        viewHolder.mTime.setText(DateUtil.formatTime(model.getStartTime(), "yyyy-MM-dd HH:mm"));

        String s;
        // Type 0 and any unknown type get 图文直播, while types 1, 2 and 3 all get 视频直播; for example
        // type 2 shows 视频直播.
        switch (model.getType()) {
            case 0:   //图文
                s = "图文直播" ;

                break;
            case 1:
                s = "视频直播";

                break;
            case 2:
                s ="视频直播";

                break;
            case 3:
                s = "视频直播";

                break;
            default:
                s = "图文直播" ;
                break;
        }

        viewHolder.mStatus.setText(s);


        return convertView;
    }

    public class ViewHolder {
        @Bind(R.id.title)
        TextView mTitle;
        @Bind(R.id.status)
        TextView mStatus;
        @Bind(R.id.time)
        TextView mTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
