package com.galvovex.product.askgov.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.askgov.bean.AskGovGrideBean;

import java.util.ArrayList;

/**
 * The media grid of the submit screens: pictures, the video (its cover with a play mark) and the
 * "camera_default" add cell (type 2). While an upload reports progress the cell shows the percent.
 * The list is the caller's own (not copied): after changing it, call notifyDataSetChanged.
 */
public class MediaGridAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<AskGovGrideBean> items;

    public MediaGridAdapter(Context context, ArrayList<AskGovGrideBean> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<AskGovGrideBean>();
    }

    public void setData(ArrayList<AskGovGrideBean> items) {
        this.items = items != null ? items : new ArrayList<AskGovGrideBean>();
    }

    /** Same as setData. */
    public void setIdList(ArrayList<AskGovGrideBean> items) {
        setData(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AskGovGrideBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.askgov_media_grid_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.askgov_media_image);
            holder.play = (ImageView) convertView.findViewById(R.id.askgov_media_play);
            holder.progress = (TextView) convertView.findViewById(R.id.askgov_media_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AskGovGrideBean item = items.get(position);
        holder.play.setVisibility(View.GONE);
        holder.progress.setVisibility(View.GONE);
        if (item == null || item.getType() == 2 || item.getUrl() == null || item.getUrl().contains("camera_default")) {
            Glide.clear(holder.image);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
            return convertView;
        }
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String picture = item.getType() == 1 ? item.getVideoThumbnail() : item.getUrl();
        Glide.with(context).load(picture).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.icon_addpic_unfocused).centerCrop().into(holder.image);
        if (item.getType() == 1) {
            holder.play.setVisibility(View.VISIBLE);
        }
        int progress = item.getProgress();
        if (progress > 0 && progress < 100) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setText(progress + "%");
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        ImageView play;
        TextView progress;
    }
}
