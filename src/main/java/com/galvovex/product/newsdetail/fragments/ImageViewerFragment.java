/*
 * Builds one gallery page. The layout is inflated, the picture's url is read from the serialized
 * "imgEntity" argument, and Glide loads it into the PhotoView while the progress bar stays
 * visible. The Glide listener is the only place that hides the bar, and it does so on success and
 * on failure alike, so the page never keeps spinning after the request ends.
 */
package com.galvovex.product.newsdetail.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galvovex.product.R;
import com.galvovex.product.newsdetail.bean.DetailResponse;

import uk.co.senab.photoview.PhotoView;

/**
 * One page of a picture gallery: the picture of the "imgEntity" argument (an ImagearrayEntity),
 * zoomable, with a progress bar until it has loaded.
 */
public class ImageViewerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.image_viewer_photo);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.image_viewer_progress);

        // A missing arguments bundle or a missing entry leaves entity null, and the url handed to
        // Glide is then null as well.
        DetailResponse.ImagesEntity.ImagearrayEntity entity = null;
        Bundle args = getArguments();
        if (args != null) {
            entity = (DetailResponse.ImagesEntity.ImagearrayEntity) args.getSerializable("imgEntity");
        }
        String url = entity != null ? entity.getImageUrl() : null;
        // Glide.with(this) ties the request to this fragment's lifecycle. DiskCacheStrategy.ALL
        // keeps both the downloaded and the resized image on disk, so coming back to a page can
        // skip the network.
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.nflogo)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on and show the nflogo error drawable;
                        // returning true would leave the target untouched.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide put the drawable into the PhotoView itself.
                        return false;
                    }
                })
                .into(photoView);
        return view;
    }
}
