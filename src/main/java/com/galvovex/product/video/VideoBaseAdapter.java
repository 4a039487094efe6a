/*
 * Bridges RecyclerView's callbacks to two abstract methods: onCreateViewHolder(ViewGroup, int)
 * stores the parent and context and then calls the subclass's no-argument version, and
 * onBindViewHolder(holder, int) looks up datas and passes the item on as an Object. The
 * constructor picks tempText once, with the gray setting taking precedence over the theme color.
 */
package com.galvovex.product.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvovex.product.ReaderApplication;

import java.util.HashMap;
import java.util.List;

/**
 * A RecyclerView adapter over a list of video items (article maps). Subclasses make a holder in
 * onCreateViewHolder() (inflateView gives the item view, laid out in the list) and bind an item in
 * onBindViewHolder(holder, item, position). mContext is the list's context once the first holder is
 * made; tempText is the app's theme color ("#RRGGBB", gray in gray mode), for tags.
 */
public abstract class VideoBaseAdapter extends RecyclerView.Adapter<VideoBaseHolder> {

    /**
     * Kept as given, not copied, so the caller's later changes to this list are what the adapter
     * shows.
     */
    protected final List<HashMap<String, String>> datas;
    protected Context mContext;
    protected String tempText = "#D24844";
    /**
     * The parent of the latest onCreateViewHolder call; inflateView depends on it and on mContext,
     * so it should be called from the subclass's onCreateViewHolder.
     */
    private ViewGroup parent;

    public VideoBaseAdapter(List<HashMap<String, String>> datas) {
        this.datas = datas;
        ReaderApplication app = ReaderApplication.getInstance();
        if (app != null) {
            if (app.specialConfig != null && app.specialConfig.getTurnGray() == 1) {
                tempText = "#999999";
            } else if (app.uiConfig != null && app.uiConfig.getThemeColor() != null
                    && app.uiConfig.getThemeColor().lastIndexOf("#") == 0) {
                tempText = app.uiConfig.getThemeColor();
            }
        }
    }

    public abstract VideoBaseHolder onCreateViewHolder();

    public abstract void onBindViewHolder(VideoBaseHolder holder, Object item, int position);

    /** The view of layoutId, inflated for the list (not attached). */
    protected View inflateView(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @Override
    public VideoBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        this.mContext = parent.getContext();
        return onCreateViewHolder();
    }

    @Override
    public void onBindViewHolder(VideoBaseHolder holder, int position) {
        onBindViewHolder(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return datas == null ? 0 : datas.size();
    }
}
