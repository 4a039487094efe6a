/*
 * Keeps the picked paths in one list, selected, which the grid adapter shares by reference. The
 * horizontal strip gets a fresh copy as items. Every change goes through refreshSelection, so the
 * grid, the strip and the finish button stay in step. initData has to run before initViews,
 * because the mode, limit and pre-picked paths it sets decide what initViews queries and shows.
 * Pictures are returned at once. For a video, the frames are saved on a worker thread first, and
 * the finishing flag blocks repeated taps in the meantime.
 */
package com.galvovex.product.util.multiplechoicealbun;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.multiplechoicealbun.adapter.ImageSelectAdapter;
import com.galvovex.product.util.multiplechoicealbun.adapter.SelectedImageAdapter;
import com.galvovex.product.util.multiplechoicealbun.bean.MediaItem;
import com.galvovex.product.util.multiplechoicealbun.bitmap.BitmapSaver;
import com.galvovex.product.util.multiplechoicealbun.media.AlbumFolder;
import com.galvovex.product.util.multiplechoicealbun.media.ImageQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures or one video from the phone. Extras: "whoCalled" ("picture" or "video"),
 * "dataList" (pictures already picked, shown as picked), "max" (most pictures, 9 by default).
 * "完成" returns RESULT_OK with "mediaType" and "dataList" (the picked paths, in picking order),
 * for a video also "videoThumbnails" (a saved frame of it).
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult when a preview screen reports a removed item.
     */
    private static final int REQUEST_PREVIEW = 100;

    /**
     * Either "picture" or "video", fixed in initData; video mode also sets max to 1.
     */
    private String mediaType = "picture";
    private int max = 9;
    private ArrayList<String> selected = new ArrayList<>();
    /**
     * final because the grid adapter holds this very list; it is cleared and refilled, never
     * replaced, and notifyDataSetChanged follows each refill.
     */
    private final ArrayList<String> shown = new ArrayList<>();

    private TextView titleView;
    private TextView finishButton;
    private ImageSelectAdapter gridAdapter;
    private SelectedImageAdapter selectedAdapter;
    private List<AlbumFolder> folders;
    /**
     * Set once a video finish has started, so later taps on the finish button are ignored.
     */
    private boolean finishing;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_album_activity;
    }

    @Override
    protected void initData(Bundle bundle) {
        // In video mode, "max" and "dataList" are ignored.
        if ("video".equals(bundle.getString("whoCalled"))) {
            mediaType = "video";
            max = 1;
        } else {
            max = bundle.getInt("max", 9);
            ArrayList<String> picked = bundle.getStringArrayList("dataList");
            if (picked != null) {
                for (String path : picked) {
                    // Null paths and paths containing "default" are skipped, and the list is
                    // capped at max. For example, with max 3 and five valid incoming paths, only
                    // the first three are kept.
                    if (path != null && !path.contains("default") && selected.size() < max) {
                        selected.add(path);
                    }
                }
            }
        }
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.album_title);
        finishButton = (TextView) findViewById(R.id.album_finish);
        findViewById(R.id.album_back).setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // themeColor is parsed as a colour string; parseColor throws on a malformed value.
        finishButton.setTextColor(Color.parseColor(themeColor));

        GridView grid = (GridView) findViewById(R.id.album_grid);
        // The adapter is created while shown is still empty; it sees the entries after the fill
        // and notifyDataSetChanged below.
        gridAdapter = new ImageSelectAdapter(this, shown, selected);
        gridAdapter.setSingleListener(new ImageSelectAdapter.CheckListener() {
            @Override
            public void onCheckChanged(CheckBox cb, int index, String path, boolean isChecked) {
                onPicked(cb, path, isChecked);
            }
        });
        grid.setAdapter(gridAdapter);

        RecyclerView selectedList = (RecyclerView) findViewById(R.id.album_selected_list);
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedImageAdapter(this, toItems(), mediaType);
        selectedList.setAdapter(selectedAdapter);

        if ("video".equals(mediaType)) {
            titleView.setText("视频");
            shown.addAll(queryVideos());
        } else {
            // Folders are loaded only in picture mode, and only then does the title get a click
            // listener, so showFolders never runs for videos.
            folders = ImageQuery.getFolders(this);
            titleView.setText(getString(R.string.album_all) + " ▾");
            titleView.setOnClickListener(this);
            shown.addAll(ImageQuery.queryAllPaths(this));
        }
        gridAdapter.notifyDataSetChanged();
        // Shows the empty hint only when no entries were found.
        findViewById(R.id.album_empty).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        updateFinishButton();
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

    private void onPicked(CheckBox cb, String path, boolean isChecked) {
        if (isChecked) {
            // A checked event for a path already picked does nothing, so no duplicate is added.
            if (selected.contains(path)) {
                return;
            }
            // At the limit, the checkbox is unchecked again and a toast names the limit. For
            // example, with max 9 the tenth pick is refused.
            if (selected.size() >= max) {
                cb.setChecked(false);
                ToastUtil.showShort(this, "video".equals(mediaType) ? "只能选择一个视频" : "最多只能选择" + max + "张图片");
                return;
            }
            selected.add(path);
        } else {
            // Removing a path that was not picked changes nothing.
            selected.remove(path);
        }
        refreshSelection();
    }

    private void refreshSelection() {
        selectedAdapter.setItems(toItems());
        gridAdapter.setSelectedImages(selected);
        updateFinishButton();
    }

    private ArrayList<MediaItem> toItems() {
        ArrayList<MediaItem> items = new ArrayList<>();
        for (String path : selected) {
            // A video's frame is drawn from the file itself until a thumbnail is saved on finish.
            items.add(new MediaItem(path, path));
        }
        return items;
    }

    private void updateFinishButton() {
        // With 3 of 9 picked, the button reads "完成(3/9)"; with none it has no count.
        finishButton.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + "/" + max + ")");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.album_back) {
            finish();
        } else if (id == R.id.album_finish) {
            returnSelection();
        } else if (id == R.id.album_title) {
            showFolders(v);
        }
    }

    private void showFolders(View anchor) {
        if (folders == null || folders.isEmpty()) {
            return;
        }
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folders));
        popup.setAnchorView(anchor);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long itemId) {
                // The index matches the folders list that the ArrayAdapter shows, in the same
                // order; each row's text comes from the folder's toString.
                AlbumFolder folder = folders.get(index);
                titleView.setText(folder.getBucketName() + " ▾");
                shown.clear();
                // The "all" entry has no bucket id.
                if (folder.getBucketId() == null) {
                    shown.addAll(ImageQuery.queryAllPaths(AlbumActivity.this));
                } else {
                    shown.addAll(ImageQuery.queryPathsByBucket(AlbumActivity.this, folder.getBucketId()));
                }
                gridAdapter.notifyDataSetChanged();
                findViewById(R.id.album_empty).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Local video files, newest first.
     */
    private ArrayList<String> queryVideos() {
        ArrayList<String> videos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA}, null, null,
                    MediaStore.Video.Media.DATE_ADDED + " desc");
            if (cursor != null) {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    // Rows whose file no longer exists are skipped.
                    if (path != null && new File(path).exists()) {
                        videos.add(path);
                    }
                }
            }
        } catch (Exception e) {
            // A query error leaves whatever was collected so far, possibly nothing.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }

    private void returnSelection() {
        // In picture mode the result is delivered in the same call, so only the video path needs
        // the guard.
        if (finishing) {
            return;
        }
        if ("video".equals(mediaType)) {
            if (selected.isEmpty()) {
                ToastUtil.showShort(this, "请选择一个视频");
                return;
            }
            finishing = true;
            // A copy, so the worker thread never iterates selected while the UI thread changes it.
            final ArrayList<String> videos = new ArrayList<>(selected);
            // Frames are taken off the main thread; a video without one gets an empty entry.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<String> thumbnails = new ArrayList<>();
                    for (String video : videos) {
                        Bitmap frame = ThumbnailUtils.createVideoThumbnail(video, MediaStore.Images.Thumbnails.MINI_KIND);
                        String saved = BitmapSaver.saveBitmap(frame, "video_" + System.currentTimeMillis() + ".jpg");
                        // One entry is added for every video, so thumbnail i always belongs to
                        // video i.
                        thumbnails.add(saved);
                    }
                    // Setting the result and finishing are done on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deliver(videos, thumbnails);
                        }
                    });
                }
            }).start();
        } else {
            deliver(new ArrayList<>(selected), null);
        }
    }

    private void deliver(ArrayList<String> paths, ArrayList<String> thumbnails) {
        Bundle bundle = new Bundle();
        bundle.putString("mediaType", mediaType);
        bundle.putSerializable("dataList", paths);
        if (thumbnails != null) {
            bundle.putSerializable("videoThumbnails", thumbnails);
        }
        Intent data = new Intent();
        data.putExtras(bundle);
        // Leaving through the back button calls finish() without a result, so the caller gets
        // RESULT_CANCELED.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview of a picked item was closed with its delete button: drop it from the picks.
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK && data != null) {
            // The preview names the removed item under "videoPath" or "pictureUrl", according to
            // the "mediaType" it returns.
            String removed = "video".equals(data.getStringExtra("mediaType"))
                    ? data.getStringExtra("videoPath") : data.getStringExtra("pictureUrl");
            // The views are refreshed only when the path was actually among the picks.
            if (removed != null && selected.remove(removed)) {
                refreshSelection();
            }
        }
    }
}
