/*
 * Shows the TV or radio channels in a ListView and turns a tap on a row into the opening of that
 * channel's own column. updateChannels replaces the whole list, and a null list is always stored
 * as an empty one, so getCount and getView never see null. setColumn should be called before any
 * tap. Each tap builds a fresh Column by copying that column's fields through a Gson JSON tree and
 * overwriting the channel fields, so the shared column is never changed.
 */
package com.galvovex.product.tvOrbroadcast.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.tvOrbroadcast.bean.TVChannelListBean;
import com.galvovex.product.util.FragmentFactory;
import com.galvovex.product.util.StringUtils2;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of a TV or radio column: logo, name and what is on. A tap opens the channel page
 * (the column screen showing TVColumnChannelDetailH5Fragment for that channel).
 */
public class TVChannelListAdapter extends BaseAdapter {

    private final Activity activity;
    private final ReaderApplication app;
    private final String title;
    private List<TVChannelListBean.ChannelsBean> channels;
    private Column column;

    public TVChannelListAdapter(Activity activity, ReaderApplication app, List<TVChannelListBean.ChannelsBean> channels, String title) {
        this.activity = activity;
        this.app = app;
        // Null becomes an empty list so getCount returns 0 instead of failing.
        this.channels = channels != null ? channels : new ArrayList<TVChannelListBean.ChannelsBean>();
        this.title = title;
    }

    /** The TV or radio column the channels belong to; the channel pages copy its settings. */
    public void setColumn(Column column) {
        this.column = column;
    }

    public void updateChannels(List<TVChannelListBean.ChannelsBean> channels) {
        this.channels = channels != null ? channels : new ArrayList<TVChannelListBean.ChannelsBean>();
        // Redraws the visible rows from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public TVChannelListBean.ChannelsBean getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the views are looked up and every field, including the click
        // listener, is set again on each bind; a reused row never shows or opens the previous
        // channel.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.tv_channel_list_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.tv_channel_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_channel_name);
        TextView program = (TextView) convertView.findViewById(R.id.tv_channel_program);
        final TVChannelListBean.ChannelsBean channel = channels.get(position);
        name.setText(channel.getName() == null ? "" : channel.getName());
        // An empty or null program hides its line, so the row shows only the logo and name.
        if (StringUtils2.isEmpty(channel.getProgram())) {
            program.setVisibility(View.GONE);
        } else {
            program.setVisibility(View.VISIBLE);
            program.setText(channel.getProgram());
        }
        // The default image is shown both while the logo loads and when loading fails.
        Glide.with(activity).load(channel.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.list_image_default).error(R.drawable.list_image_default)
                .fitCenter().into(icon);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quick repeated tap is dropped, so one tap opens one page.
                if (!ClickGuard.isFastClick()) {
                    FragmentFactory.openColumn(activity, channelColumn(channel));
                }
            }
        });
        return convertView;
    }

    /**
     * The column of one channel: the TV/radio column's settings (a TV column when unknown) with
     * the channel's id and name.
     */
    private Column channelColumn(TVChannelListBean.ChannelsBean channel) {
        Gson gson = new Gson();
        JsonObject json;
        // Serialising the column to a JsonObject gives a copy whose fields can be overwritten
        // without touching the adapter's column.
        if (column != null) {
            json = gson.toJsonTree(column).getAsJsonObject();
        } else {
            json = new JsonObject();
            json.addProperty("columnStyle", String.valueOf(FragmentFactory.STYLE_TV));
            json.addProperty("casNames", title);
        }
        // The second-level columns are dropped, so the channel column carries no sub-columns of
        // its parent.
        json.remove("subCols");
        // Example: channel id 12 named "News" on a TV column yields tvChannelID "12", tvChannel
        // "News" and columnName "News", with every other field copied from the column.
        json.addProperty("tvChannelID", String.valueOf(channel.getId()));
        json.addProperty("tvChannel", channel.getName());
        json.addProperty("columnName", channel.getName());
        return gson.fromJson(json, Column.class);
    }
}
