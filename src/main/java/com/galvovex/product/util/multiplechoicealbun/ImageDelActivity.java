/*
 * Shows picked media full screen and hands a confirmed deletion back to the caller as the activity
 * result. initData reads the extras into fields and fills pictures, and initViews relies on those
 * fields to choose either the video cover layout or a ViewPager over pictures. onClick routes the
 * back, delete and play taps. confirmDelete opens a dialog, and only its positive button reaches
 * returnDeletion, which builds the result from the page currently shown. pictures holds either the
 * whole given list (pagedList is true) or just path, and video mode never pages.
 */
package com.galvovex.product.util.multiplechoicealbun;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.activity.VideoViewActivity;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.util.DrawableUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows a picked picture (paging through "imagelist" when given, else the one at "path") or a
 * picked video (its cover at "path", played from "videoPath" on a tap), with a delete button.
 * Deleting returns RESULT_OK with "mediaType", "position", "pictureUrl" (the picture shown) and
 * "videoPath"; with "qaDetailFlag" the screen only shows and has no delete button.
 * "position" is the page shown when a list was given, else the position passed in.
 */
public class ImageDelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only the exact value "video" selects video mode; any other value, including the default
     * "picture", is handled as a picture.
     */
    private String mediaType;
    private int position;
    private String path;
    private String videoPath;
    private boolean viewOnly;
    private final ArrayList<String> pictures = new ArrayList<>();
    /**
     * True only when a non-empty imagelist was given outside video mode; returnDeletion uses it to
     * choose between the current page and the position passed in.
     */
    private boolean pagedList;

    private ViewPager viewPager;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_album_image_del;
    }

    @Override
    protected void initData(Bundle bundle) {
        mediaType = bundle.getString("mediaType", "picture");
        position = bundle.getInt("position", 0);
        path = bundle.getString("path");
        videoPath = bundle.getString("videoPath");
        viewOnly = bundle.getBoolean("qaDetailFlag", false);
        ArrayList<String> list = bundle.getStringArrayList("imagelist");
        // An imagelist is ignored in video mode, and an empty one falls back to path; if path is
        // also null, pictures stays empty and the title reads "1/0".
        if (list != null && !list.isEmpty() && !"video".equals(mediaType)) {
            pictures.addAll(list);
            pagedList = true;
        } else if (path != null) {
            pictures.add(path);
        }
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.album_del_title);
        View deleteButton = findViewById(R.id.album_del_delete);
        // The listener is set even when the button is hidden, but a GONE view cannot be tapped, so
        // view-only screens never delete.
        deleteButton.setVisibility(viewOnly ? View.GONE : View.VISIBLE);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.album_del_back).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.album_del_viewpager);
        View videoLayout = findViewById(R.id.album_del_video_layout);
        if ("video".equals(mediaType)) {
            viewPager.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            titleView.setText("视频");
            ImageView cover = (ImageView) findViewById(R.id.album_del_video_cover);
            // The cover falls back to videoPath when no cover path was given; loadInto shows the
            // default image if both are empty.
            loadInto(TextUtils.isEmpty(path) ? videoPath : path, cover);
            if (grayMode) {
                cover.setColorFilter(DrawableUtil.getGrayColorFilter());
            }
            findViewById(R.id.album_del_video_play).setOnClickListener(this);
            cover.setOnClickListener(this);
        } else {
            videoLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new PicturePagerAdapter());
            // Swipes inside the pager page through the pictures instead of closing the screen.
            setViewPager(viewPager);
            // Clamps the start page into range: position 5 with 3 pictures gives 2, and -1 gives
            // 0. Without a list, the single picture is always page 0; with no pictures,
            // min(position, -1) is raised back to 0.
            int start = pagedList ? Math.max(0, Math.min(position, pictures.size() - 1)) : 0;
            viewPager.setCurrentItem(start);
            updateTitle(start);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int page) {
                    updateTitle(page);
                }
            });
        }
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    private void updateTitle(int page) {
        // Pages are zero-based but shown one-based, so page 0 of 3 reads "1/3".
        titleView.setText((page + 1) + "/" + pictures.size());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.album_del_back) {
            finish();
        } else if (id == R.id.album_del_delete) {
            confirmDelete();
        } else if (id == R.id.album_del_video_play || id == R.id.album_del_video_cover) {
            // A tap on the cover or the play button does nothing when no videoPath was given.
            if (!TextUtils.isEmpty(videoPath)) {
                Intent intent = new Intent(this, VideoViewActivity.class);
                intent.putExtra("url", videoPath);
                startActivity(intent);
            }
        }
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setMessage("video".equals(mediaType) ? "确定要删除这个视频吗？" : "确定要删除这张图片吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnDeletion();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void returnDeletion() {
        Intent data = new Intent();
        data.putExtra("mediaType", mediaType);
        if ("video".equals(mediaType)) {
            // Video mode always returns the position passed in, with the cover path as pictureUrl.
            data.putExtra("position", position);
            data.putExtra("videoPath", videoPath);
            data.putExtra("pictureUrl", path);
        } else {
            int page = viewPager.getCurrentItem();
            data.putExtra("position", pagedList ? page : position);
            // The fallback to path only applies when pictures is empty, where page 0 is out of
            // range.
            data.putExtra("pictureUrl", page < pictures.size() ? pictures.get(page) : path);
        }
        // The result must be set before finish() so the caller receives it.
        setResult(RESULT_OK, data);
        finish();
    }

    private void loadInto(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.default_image);
            return;
        }
        // Local files are given as bare paths; Glide needs them as file:// links.
        String source = TextUtils.isEmpty(Uri.parse(url).getScheme()) ? "file://" + url : url;
        Glide.with(this).load(source).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.default_image).into(imageView);
    }

    /**
     * Makes a fresh PhotoView for each page and removes it when the pager drops that page;
     * instantiateItem returns the view itself, which is why isViewFromObject can compare by
     * identity.
     */
    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            PhotoView photoView = new PhotoView(container.getContext());
            if (grayMode) {
                photoView.setColorFilter(DrawableUtil.getGrayColorFilter());
            }
            loadInto(pictures.get(page), photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            container.removeView((View) object);
        }
    }
}
