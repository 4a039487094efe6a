/*
 * Binds a list of string maps to leader rows showing a name, a duty line and a photo, and opens
 * PoliticalSituationArticleNewActivity for the tapped row. getView reuses recycled row views
 * through a cached holder. It picks between a Glide load and a placeholder image from the two
 * static flags, which every instance shares. The constructor casts the context to Activity, and
 * that activity is used for both Glide and the navigation.
 */
package com.galvovex.product.politicalSituation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.bean.Column;
import com.galvovex.product.politicalSituation.bean.PSLeaderInfoBean;
import com.galvovex.product.politicalSituation.ui.PoliticalSituationArticleNewActivity;
import com.galvovex.product.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class PoliticalSituationAdapter extends BaseAdapter {

	private String logTag = "PoliticalSituationAdapter";
	private ReaderApplication app = null;
    /**
     * Read on every bind, so a change shows on the next redraw; noPicMode false loads the URL,
     * noPicMode true with showPlaceholderOnly true shows only the placeholder, and noPicMode true
     * with showPlaceholderOnly false still loads the URL.
     */
    public static boolean noPicMode;
    public static boolean showPlaceholderOnly;
    
    private Context context;
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    private String lastImageUrl;
    private Column column;
    
    public PoliticalSituationAdapter(Context context, ReaderApplication application, ArrayList<HashMap<String, String>> d)
    {
    	this.context = context;
    	// The cast throws ClassCastException unless the context is an Activity.
    	this.activity = (Activity) context;
    	this.app = application;
    	// The caller's list is kept by reference, so edits to it show after notifyDataSetChanged.
    	data = d;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int i)
    {
        return data.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The id is just the position, so it changes when rows are inserted or removed above an
        // item.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        // A null view means nothing to recycle, so the row is inflated and its child views are
        // cached in the tag; recycled views reuse that holder.
        if (view == null)
        {
        	holder = new ViewHolder();
        	view = LayoutInflater.from(context).inflate(R.layout.politicalsituation_list, viewGroup, false);
            holder.photo = (ImageView)view.findViewById(R.id.pslist_photo);
            holder.username = (TextView)view.findViewById(R.id.pslist_username);
            holder.info = (TextView)view.findViewById(R.id.pslist_info);
            holder.groupDivider = (ImageView)view.findViewById(R.id.pslist_group_divider);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        // Reset on every bind because recycled views keep whatever visibility they had before.
        holder.groupDivider.setVisibility(View.GONE);

        final HashMap<String, String> item = data.get(i);
        String name = MapUtils.getString(item, "name");
        holder.username.setText(name);
        
        String url = MapUtils.getString(item, "url");
        // When StringUtils2 reports the URL empty, the article screen is sent null instead of an
        // empty string.
        final String rowImageUrl = StringUtils2.isEmpty(url) ? null : url;
        if (!StringUtils2.isEmpty(url)) {
        	String imageUrl = "" + url;
            
        	holder.photo.setVisibility(View.VISIBLE);
        	if (!noPicMode) {
        		// 非无图模式
        		if (!StringUtils2.isEmpty(imageUrl)) {
        			// This adapter-wide field holds the URL of the most recently bound row, not of
        			// this row. A click passes the URL captured for its own row instead.
        			lastImageUrl = imageUrl;
        			Glide.with(activity).load(imageUrl)
        			.centerCrop()
        			.crossFade()
        			.placeholder(R.drawable.images_album_default_ps_leader1)
        			.crossFade()
        			.into(holder.photo);
        		}
        	} else {
        		//无图模式:
        		// showPlaceholderOnly==false 则加载缩略图
        		if (showPlaceholderOnly) {
        			//显示占位图
        			holder.photo.setImageResource(R.drawable.images_album_default_ps_leader1);
        		} else {
        			if (!StringUtils2.isEmpty(imageUrl)) {
        				lastImageUrl = imageUrl;
        				Glide.with(activity).load(imageUrl)
        				.centerCrop()
        				.placeholder(R.drawable.images_album_default_ps_leader1)
        				.crossFade()
        				.into(holder.photo);
        			}
        		}
        	}
        } else {
        	// Without a URL the placeholder replaces any photo a recycled view still shows.
        	holder.photo.setImageResource(R.drawable.images_album_default_ps_leader1);
        }

        String duty = MapUtils.getString(item, "duty");
        if (!StringUtils2.isEmpty(duty)) {
        	holder.info.setText(duty);
        } else {
        	// Clears the text explicitly so a recycled row does not keep the previous row's duty.
        	holder.info.setText("");
        }

        // Set again on every bind so a recycled view opens its current item, not the item it was
        // first created for.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
            	// The item and the image URL are both captured per row.
            	openArticle(item, rowImageUrl);
			}
        	
        });
        return view;
    }

    /**
     * Packs the row's columnID, the raw map, a PSLeaderInfoBean built from the same map, the image
     * URL and the adapter's column field into the extras.
     */
    protected void openArticle(HashMap<String, String> item, String imageUrl) {
    	Intent intent = new Intent(activity, PoliticalSituationArticleNewActivity.class);
		Bundle bundle=new Bundle();		
		bundle.putString("politicalsituationId", MapUtils.getString(item, "columnID"));
		bundle.putSerializable("thisMap", item);
		bundle.putSerializable("leaderInfo", PSLeaderInfoBean.fromMap(item));
		bundle.putString("imageUrl", imageUrl);
		bundle.putSerializable("column", column);
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

	/**
	 * Caches the child views of one inflated row so findViewById runs only when a view is created.
	 */
	private class ViewHolder {
		ImageView photo;
		TextView username;
		TextView info;
		ImageView groupDivider;
	}

}
