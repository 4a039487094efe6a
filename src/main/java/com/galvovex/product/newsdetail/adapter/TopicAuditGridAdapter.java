/*
 * Fills a grid of rounded, self-sizing images from a list of url strings, loading each with Glide
 * (centre-crop, cross-fade, full disk cache, default_grid on error). Cells are recycled through an
 * AuditGridHolder kept as the view tag. A video icon can appear only on the last cell and only
 * when showVideoIcon was passed as true. Gray mode is read once from the application's special
 * config in the constructor and adds a gray color filter to each image.
 */
package com.galvovex.product.newsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.view.SelfadaptionRoundImageView;

import java.util.List;

public class TopicAuditGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private boolean grayMode = false;
    /**
     * Fixed at construction; decides whether the last cell shows the video icon.
     */
    private boolean showVideoIcon;

    public TopicAuditGridAdapter(Context context, List<String> items,boolean showVideoIcon) {
        this.context = context;
        this.items = items;
        this.showVideoIcon = showVideoIcon;
        grayMode =  ReaderApplication.getInstance().specialConfig.getTurnGray() == 1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuditGridHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the item layout's params without
            // adding the view to the grid here.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_topic_audit_gridview_item, parent, false);
            holder = new AuditGridHolder();
            holder.image = (SelfadaptionRoundImageView) convertView.findViewById(R.id.imageView);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id.img_topic_audit_video_icon);
            convertView.setTag(holder);
        } else {
            holder = (AuditGridHolder) convertView.getTag();
        }

        // Only the last position can show the icon; every other position hides it, so a recycled
        // view moved to another position does not keep the icon.
        if(items!=null && items.size()>=1 && position==(items.size()-1)){
            if(showVideoIcon){
                holder.videoIcon.setVisibility(View.VISIBLE);
            }else{
                holder.videoIcon.setVisibility(View.GONE);
            }
        }else{
            holder.videoIcon.setVisibility(View.GONE);
        }


        // An empty or null list leaves the url empty; otherwise position must lie within the list.
        String url="";
        if(items!=null && items.size()>0){
            url=items.get(position);
        }

        Glide.with(context)
                .load(url)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.default_grid)
                .into(holder.image);

        if (grayMode) {
            holder.image.setColorFilter(DrawableUtil.getGrayFilter());
        }
        return convertView;
    }

    /**
     * Cached child views of one cell, stored with setTag so findViewById runs once per inflated
     * cell.
     */
    public class AuditGridHolder {
        SelfadaptionRoundImageView image;
        ImageView videoIcon;
    }
}
