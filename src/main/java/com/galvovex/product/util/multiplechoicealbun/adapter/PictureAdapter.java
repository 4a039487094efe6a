/*
 * Renders a grid of BaoliaoBean media entries. A mediaType of -1 is the add cell, 0 is a picture
 * loaded from getUrl, and 1 is a video shown by its getPictureUrl thumbnail with a video overlay.
 * An entry whose progress lies between 0 and 100 also shows a round progress bar and a percentage
 * in the theme color. Close buttons delete from items in place, append the one shared add-cell
 * bean when fewer than nine entries remain and none is present, then refresh the grid. items is
 * the caller's list, so the caller sees these edits.
 */
package com.galvovex.product.util.multiplechoicealbun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.home.bean.BaoliaoBean;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.view.RoundProgressBar;
import com.galvovex.product.view.SelfadaptionImageView;

import java.util.ArrayList;

public class PictureAdapter extends BaseAdapter {
    private Context context;
	private ArrayList<BaoliaoBean> items;
    /**
     * A single add-cell instance, reused every time a slot opens. The containsUrl check on its
     * camera_default url keeps it from being added twice.
     */
    private BaoliaoBean bean;
    /**
     * Fallback color, replaced by the theme color when uiConfig exists. Color.parseColor runs on
     * this value at every bind, so a string that parseColor rejects would throw there.
     */
    private String gridColor="#D24844";

    public PictureAdapter(Context context, ArrayList<BaoliaoBean> items) {
		this.context = context;
		this.items = items;
        bean=new BaoliaoBean();
        bean.setUrl("camera_default");
        bean.setMediaType(-1);

        ReaderApplication mApplication= ReaderApplication.getInstance();
        if(mApplication!=null&&null !=mApplication.uiConfig)
            gridColor=mApplication.uiConfig.getThemeColor();
	}

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the grid after swapping
     * lists.
     */
    public void setItems(ArrayList<BaoliaoBean> items) {
        this.items = items;
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView( final int position, View convertView,  ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.layout_baoliao_picture_item, null);
			holder = new ViewHolder();
			holder.image = (SelfadaptionImageView) convertView.findViewById(R.id.row_gridview_imageview);
            holder.image.setRatio(1.0f);
            holder.videoIcon=(ImageView)convertView.findViewById(R.id.row_video);
			holder.videoLayout = (LinearLayout) convertView.findViewById(R.id.layout_video);
			holder.closeButton = (ImageView) convertView.findViewById(R.id.pic_item_close);
			holder.titleView = (TextView) convertView.findViewById(R.id.row_title);
            holder.progressLayout=(LinearLayout)convertView.findViewById(R.id.rl_progress);
            holder.progressBar=(RoundProgressBar)convertView.findViewById(R.id.progressView);
            holder.progressText=(TextView)convertView.findViewById(R.id.tv_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        holder.progressText.setTextColor(Color.parseColor(gridColor));
        holder.progressBar.setCircleProgressColor(Color.parseColor(gridColor));
        // A null entry skips all binding and returns the view unchanged.
        BaoliaoBean model=items.get(position);
        if(model!=null){

        // The add cell gets no close listener here; whether it shows the progress overlay is
        // decided by the shared check at the end.
        if(model.getMediaType()==-1){
            holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
            holder.videoLayout.setVisibility(View.INVISIBLE);
            holder.closeButton.setVisibility(View.INVISIBLE);
            holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
    		holder.closeButton.setVisibility(View.INVISIBLE);

           }
        if(model.getMediaType()==0){

                holder.closeButton.setVisibility(View.VISIBLE);
                holder.videoLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(Uri.parse(items.get(position).getUrl()).getScheme())) {

                    Glide.with(context).load("file://" +items.get(position).getUrl())
                            .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_grid).into(holder.image);

            } else {

                    Glide.with(context).load(items.get(position).getUrl())
                            .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_grid).into(holder.image);
            }

            //1 是灰色模式
            if (ReaderApplication.getInstance().specialConfig.getTurnGray() == 1) {
                holder.image.setColorFilter(DrawableUtil.grayColorFilter());
            }

    		holder.closeButton.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {

                    items.remove(position);
                    // Example: with nine pictures and no add cell, removing one leaves size 8, so
                    // the shared bean is appended and the grid shows eight pictures plus the add
                    // cell. At nine or more entries, or when an add cell is already present,
                    // nothing is appended.
                    if(items.size()<9 && !containsUrl("camera_default")){
                        items.add(bean);
                    }
                    notifyDataSetChanged();
    			}
    		});
    	
        }
        else if(model.getMediaType()==1){
            // Videos are previewed from getPictureUrl, not from getUrl.
            if (TextUtils.isEmpty(Uri.parse(model.getPictureUrl()).getScheme())) {

                    Glide.with(context).load("file://" +model.getPictureUrl())
                            .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_grid)
                            .into(holder.image);

            } else {

                    Glide.with(context).load(model.getPictureUrl())
                            .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_grid)
                            .into(holder.image);
            }
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.closeButton.setVisibility(View.VISIBLE);

            holder.closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    items.remove(position);
                    if(items.size()<9&&!containsUrl("camera_default")){
                        items.add(bean);
                    }
                    notifyDataSetChanged();
                }
            });
            //1 是灰色模式
            if (ReaderApplication.getInstance().specialConfig.getTurnGray() == 1) {
                holder.image.setColorFilter(DrawableUtil.grayColorFilter());
            }
        }
            // This runs for every media type, the add cell included. Progress outside 0 to 100,
            // such as a negative value, hides the overlay.
            if(model.getProgress()>=0&&model.getProgress()<=100){
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(model.getProgress());
                holder.progressText.setText(model.getProgress()+"%");
            }else{
                holder.progressLayout.setVisibility(View.GONE);
            }
    }
        return convertView;
	}

    /**
     * 判断列表中是否包含指定url
     */
    public boolean containsUrl(String url){
        if(!TextUtils.isEmpty(url)&&items!=null){
            for(int i=0;i<items.size();i++){
                BaoliaoBean t=items.get(i);
                if(t!=null&&!TextUtils.isEmpty(t.getUrl())&&t.getUrl().contains(url)){
                    return true;
                }
            }
        }

        return false;
    }


	 static class ViewHolder{
        SelfadaptionImageView image;
		ImageView videoIcon;
		ImageView closeButton;
		TextView titleView;
        LinearLayout progressLayout;
        RoundProgressBar progressBar;
        TextView progressText;
        LinearLayout videoLayout;
    }

    
}
