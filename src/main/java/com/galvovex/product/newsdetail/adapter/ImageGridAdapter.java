/*
 * Binds a list of items to grid cells, each showing one image in a SelfadaptionImageView plus a
 * video icon. getView reuses cells through the ImageGridHolder kept as the view tag. It then
 * either reads a LivingResponse attachment (type 2 shows the icon and a default drawable, type 1
 * loads its url) or hands the item straight to Glide. Gray mode is read once in the first
 * constructor from the application's special config and adds a gray color filter to each bound
 * image.
 */
package com.galvovex.product.newsdetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.newsdetail.bean.LivingResponse;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.view.SelfadaptionImageView;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list: holds either LivingResponse attachments or values Glide can load directly, such as
     * the url strings of the second constructor.
     */
    private List items;
    private float ratio;
    private boolean grayMode = false;

    public ImageGridAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        ratio = 1;

        // The context must be an Activity or this cast throws ClassCastException; gray mode is on
        // only when getTurnGray() returns 1 at construction.
        grayMode=((ReaderApplication)((Activity)context).getApplication()).specialConfig.getTurnGray() == 1;
    }

    /**
     * This constructor leaves grayMode false, so no gray filter is applied.
     */
    public ImageGridAdapter(Context context,List<String> images, float ratio) {
        this.context = context;
        this.items = images;
        this.ratio = ratio;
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
        ImageGridHolder gridViewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_grid_img, null);
            gridViewHolder = new ImageGridHolder();
            gridViewHolder.image = (SelfadaptionImageView) convertView.findViewById(R.id.row_gridview_imageview);
            // The ratio is applied only here, so a later setRatioByLevel reaches cells inflated
            // after the call, not recycled ones.
            gridViewHolder.image.setRatio(ratio);
            gridViewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.row_video);
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (ImageGridHolder) convertView.getTag();
        }
        if(position<items.size()){//处理Item刷新后size减小为0的情况
            if(items.get(position) instanceof LivingResponse.MainEntity.AttachmentsEntity){
                LivingResponse.MainEntity.AttachmentsEntity attachment=(LivingResponse.MainEntity.AttachmentsEntity)items.get(position);
                int type=attachment.getType();
                String picUrl=attachment.getUrl();
                // Only types 1 and 2 are handled; any other type leaves the image and icon as the
                // recycled cell had them.
                switch (type){
                    case 2://视频
                        gridViewHolder.videoIcon.setVisibility(View.VISIBLE);
                        gridViewHolder.image.setImageResource(R.drawable.default_grid);
                        break;
                    case 1://图片
                        Glide.with(context).load(picUrl + ".2").dontAnimate().error(R.drawable.default_grid).into(gridViewHolder.image);
                        break;
                }
            }else{
                // Any non-attachment item goes to Glide unchanged, centre-cropped and cached with
                // DiskCacheStrategy.ALL; failures show default_grid.
                Glide.with(context).load(items.get(position)).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_grid).into(gridViewHolder.image);
            }

            if (grayMode)
                gridViewHolder.image.setColorFilter(DrawableUtil.getGrayFilter());
        }

        return convertView;
    }

    static class ImageGridHolder {
        SelfadaptionImageView image;
        ImageView videoIcon;
    }

    /**
     * Maps level 1 to 1.72 and level 2 to 1.78, and every other level to 1.
     */
    public void setRatioByLevel(int level){
        switch (level){
            case 1:
                ratio = 1.72F;
                break;
            case 2 :
                ratio = 1.78F;
                break;
            default:
                ratio = 1;
        }
    }

}
