/*
 * Builds its whole content in the constructor from the notices list, so a changed list means a new
 * view rather than an update. Colours are read once there: themeColor for the heading, the tag
 * frames and the tags, nightMode for the background and the titles. Each row keeps its own notice
 * through its click listener, and openLive turns that notice into the extras that
 * LivingListItemDetailActivity is started with.
 */
package com.galvovex.product.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.home.bean.LiveNotivceModel;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.bean.SeeLiving;

import java.util.List;

/**
 * The "直播预告" block of a live column's list: a heading and one row per coming live with its
 * kind (图文 / 视频), title and start time. A tap on a row opens that live.
 */
public class LiveNewsView extends LinearLayout {

    private final Activity activity;
    private final int themeColor;
    /**
     * Read once at construction, so switching night mode later does not recolour this view.
     */
    private final boolean nightMode;

    public LiveNewsView(Activity activity, ReaderApplication app, List<LiveNotivceModel> notices) {
        super(activity);
        this.activity = activity;
        this.themeColor = themeColor(app);
        // A null application counts as day mode.
        this.nightMode = app != null && app.nightMode;
        setOrientation(VERTICAL);
        setBackgroundColor(nightMode ? Color.parseColor("#1E1E1E") : Color.WHITE);
        setPadding(dp(15), dp(10), dp(15), dp(6));

        TextView heading = new TextView(activity);
        heading.setText("直播预告");
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        heading.getPaint().setFakeBoldText(true);
        heading.setTextColor(themeColor);
        heading.setPadding(0, 0, 0, dp(4));
        addView(heading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // A null list yields only the heading, and null entries are skipped, so there is one row
        // per non-null notice.
        if (notices != null) {
            for (LiveNotivceModel notice : notices) {
                if (notice != null) {
                    addView(createRow(notice), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    private View createRow(final LiveNotivceModel notice) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, dp(6), 0, dp(6));

        TextView kind = new TextView(activity);
        // Type 0 is labelled 图文; every other value, not only one video type, gets 视频.
        kind.setText(notice.getType() == 0 ? "图文" : "视频");
        kind.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        kind.setTextColor(themeColor);
        kind.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(dp(2));
        // On a low-density screen 0.8dp truncates to 0 in dp(), which Math.max lifts to a
        // one-pixel stroke.
        frame.setStroke(Math.max(1, dp(0.8f)), themeColor);
        kind.setBackgroundDrawable(frame);
        LayoutParams kindParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        kindParams.rightMargin = dp(8);
        row.addView(kind, kindParams);

        TextView title = new TextView(activity);
        title.setText(notice.getTitle());
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(nightMode ? Color.parseColor("#999999") : Color.parseColor("#333333"));
        // Width 0 with weight 1 gives the title all the room the tag and the time leave, and the
        // single line with an end ellipsis keeps a long title from pushing the time off the row.
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        TextView time = new TextView(activity);
        time.setText(startTime(notice.getStartTime()));
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        time.setTextColor(Color.parseColor("#999999"));
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeParams.leftMargin = dp(8);
        row.addView(time, timeParams);

        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLive(notice);
            }
        });
        return row;
    }

    private void openLive(LiveNotivceModel notice) {
        // The file id is sent twice: as the String passed to SeeLiving and as the int extra
        // newsid.
        SeeLiving seeLiving = new SeeLiving(String.valueOf(notice.getFileId()));
        seeLiving.title = notice.getTitle();
        Intent intent = new Intent(activity, LivingListItemDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("seeLiving", seeLiving);
        bundle.putInt("newsid", notice.getFileId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /** "2020-01-02 10:11:12" is shown as "01-02 10:11"; other forms as they are. */
    private static String startTime(String time) {
        if (time == null) {
            return "";
        }
        // Only a string of 16 or more characters with a dash at index 4 is cut; "2020-01-02" (10
        // characters) or "10:11" come back unchanged.
        if (time.length() >= 16 && time.charAt(4) == '-') {
            return time.substring(5, 16);
        }
        return time;
    }

    /**
     * A gray setting of exactly 1 wins over the theme colour; a theme colour that Color.parseColor
     * cannot parse throws and falls to the default below.
     */
    private static int themeColor(ReaderApplication app) {
        try {
            if (app != null && app.specialConfig != null && app.specialConfig.getTurnGray() == 1) {
                return Color.parseColor("#999999");
            }
            if (app != null && app.uiConfig != null && app.uiConfig.getThemeColor() != null) {
                return Color.parseColor(app.uiConfig.getThemeColor());
            }
        } catch (Exception e) {
            // falls back to the default red
        }
        return Color.parseColor("#C62828");
    }

    /**
     * The cast truncates, so fractional pixel sizes round down, e.g. 15dp at density 1.5 is 22 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
