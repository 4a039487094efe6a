/*
 * Shows a TopicInBean post that is waiting for review or was rejected, with its media in a grid.
 * initViews fills in the text, time and status, and offers editing only for status 2. It then
 * builds one grid list of the picture URLs followed by the first video's poster. openMedia maps a
 * grid position back to a picture or to that video, using the same order. initEvents binds
 * nothing.
 */
package com.galvovex.product.newsdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.newsdetail.adapter.TopicAuditGridAdapter;
import com.galvovex.product.newsdetail.bean.TopicInBean;
import com.galvovex.product.util.multiplechoicealbun.ImageDelActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The user's own post to a discussion topic that is not published (yet): its text, pictures and
 * video, and its review state (0 waiting, 2 rejected). A rejected post can be edited and sent
 * again. Extra: "data", the TopicInBean.
 */
public class TopicAuditActivity extends BaseActivity {

    /**
     * Set once in initData; a null topic closes the screen in initViews.
     */
    private TopicInBean topic;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_audit;
    }

    @Override
    protected void initData(Bundle bundle) {
        topic = (TopicInBean) bundle.getSerializable("data");
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.topic_audit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (topic == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.topic_audit_topic)).setText(topic.getTopic());
        ((TextView) findViewById(R.id.topic_audit_content)).setText(topic.getContent());
        TextView timeView = (TextView) findViewById(R.id.topic_audit_time);
        // A missing or zero time leaves the time view as laid out; otherwise the milliseconds are
        // shown down to the minute in the device's default time zone.
        if (topic.getPubTime() != null && topic.getPubTime() > 0) {
            timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(topic.getPubTime())));
        }
        TextView statusView = (TextView) findViewById(R.id.topic_audit_status);
        TextView editView = (TextView) findViewById(R.id.topic_audit_edit);
        // Any status other than 2 is shown as waiting and hides the edit button.
        if (topic.getStatus() == 2) {
            statusView.setText(R.string.topic_audit_rejected);
            editView.setVisibility(View.VISIBLE);
        } else {
            statusView.setText(R.string.topic_audit_waiting);
            editView.setVisibility(View.GONE);
        }
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor gets the same bean under "data", and this screen closes, so coming
                // back from the editor does not land on the old review state.
                Intent intent = new Intent(context, CommitTopicActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", topic);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        // Pictures come first, then at most one video poster, so the video is always the last
        // cell.
        final ArrayList<String> media = new ArrayList<>();
        if (topic.getImgUrl() != null) {
            media.addAll(topic.getImgUrl());
        }
        // Only the first video is shown and played; any further videos get no cell.
        final boolean hasVideo = topic.getVideos() != null && !topic.getVideos().isEmpty();
        if (hasVideo) {
            media.add(topic.getVideos().get(0).getPicUrl());
        }
        GridView grid = (GridView) findViewById(R.id.topic_audit_grid);
        // hasVideo tells the adapter that the last cell is a video.
        grid.setAdapter(new TopicAuditGridAdapter(context, media, hasVideo));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMedia(position);
            }
        });
    }

    /** A picture opens the picture viewer; the cell after the pictures plays the video. */
    private void openMedia(int position) {
        // Counts pictures the same way the grid list was built, e.g. 3 pictures and a video give
        // cells 0 to 2 for pictures and cell 3 for the video.
        int imageCount = topic.getImgUrl() != null ? topic.getImgUrl().size() : 0;
        if (position < imageCount) {
            Intent intent = new Intent(context, TopicImageViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTopic", true);
            bundle.putString("topicTitle", topic.getTopic());
            // The viewer gets the whole picture list and the tapped index, with an empty single
            // URL.
            bundle.putString("topicImageUrl", "");
            bundle.putSerializable("topicArrayList", (Serializable) topic.getImgUrl());
            bundle.putInt("topicImgPosition", position);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (topic.getVideos() != null && !topic.getVideos().isEmpty()) {
            TopicInBean.TopicVideo video = topic.getVideos().get(0);
            // The app URL is preferred, and the plain URL is used when it is empty.
            String videoUrl = !TextUtils.isEmpty(video.getUrlApp()) ? video.getUrlApp() : video.getUrl();
            Intent intent = new Intent(context, ImageDelActivity.class);
            intent.putExtra("mediaType", "video");
            intent.putExtra("position", 0);
            intent.putExtra("path", video.getPicUrl());
            intent.putExtra("videoPath", videoUrl);
            intent.putExtra("qaDetailFlag", true);
            startActivity(intent);
        }
    }

    @Override
    protected void initEvents() {
    }
}
