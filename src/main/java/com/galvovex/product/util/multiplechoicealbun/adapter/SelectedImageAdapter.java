/*
 * Lists the chosen MediaItem entries as thumbnails in a RecyclerView. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder, which load each thumbnail with Glide
 * and show a video badge when mediaType is "video". Tapping a thumbnail opens ImageDelActivity for
 * a result with request code 100, passing every path and the tapped position. The hosting Activity
 * receives the outcome in onActivityResult and can pass a new list to setItems, which refreshes
 * the view.
 */
package com.galvovex.product.util.multiplechoicealbun.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.util.multiplechoicealbun.ImageDelActivity;
import com.galvovex.product.util.multiplechoicealbun.bean.MediaItem;

import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<MediaItem> items;
    private LayoutInflater inflater;
    /**
     * Applies to every item at once: the badge and the extras sent on tap depend on this single
     * value, not on each item.
     */
    private String mediaType;
    public SelectedImageAdapter(Context context, ArrayList<MediaItem> items,String mediaType) {
        this.context = context;
        this.items = items;
        this.mediaType= mediaType;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(ArrayList<MediaItem> images) {
        this.items = images;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((ImageHolder) holder,
                position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_album_img_selected, null);
        ImageHolder holder = new ImageHolder(view);
        return holder;
    }

    public void bindHolder(ImageHolder holder, final int position) {
        Glide.with(context).load(items.get(position).getThumbnailPath()).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.addphoto_button_pressed).into(holder.image);

        if ("video".equals(mediaType)) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }
        // position is captured when the holder is bound, so a tap uses the index from the most
        // recent bind.
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // context must be an Activity, because it is cast to one to start the screen for a
                // result.
                Intent intent = new Intent(context, ImageDelActivity.class);
                intent.putExtra("mediaType", mediaType);

                // Null entries are skipped, so imagelist holds one path for each non-null item.
                ArrayList<String> list = new ArrayList<>();
                for (MediaItem item : items) {
                    if(item!=null)
                    list.add(item.getPath());
                }
                intent.putExtra("imagelist", list);
                // For video, path carries the thumbnail and videoPath the file itself. For images,
                // path is the file and no videoPath is sent.
                if ("video"
                        .equals(mediaType)) {
                    intent.putExtra("position", position);
                    intent.putExtra("path",  items.get(position).getThumbnailPath());
                    intent.putExtra("videoPath",  items.get(position).getPath());
                } else {
                    intent.putExtra("position", position);
                    intent.putExtra("path",  items.get(position).getPath());
                }

                ((Activity)context).startActivityForResult(intent, 100);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        return items == null ? 0 : items.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image, videoIcon;

        public ImageHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.img_selected);
            videoIcon = (ImageView) view.findViewById(R.id.img_selected_video);
        }
    }
}
