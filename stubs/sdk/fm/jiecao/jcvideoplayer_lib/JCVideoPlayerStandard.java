// Stand-in for the app's fork of JCVideoPlayer (fm.jiecao.jcvideoplayer_lib), which no registry here serves: only the members this app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * The player with its standard extras: the back button and its listener, title and keyword,
 * the duration label over the cover, and the idle states shown instead of playing.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    /** Told when the back button is pressed, with whether the player is in full screen. */
    public interface b {
        void a(boolean isFullScreen);
    }

    private b backListener;
    private String newsId;

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void a(Context context) {
        super.a(context);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.a(getFullScreenFlag());
                } else {
                    q();
                }
            }
        });
    }

    /** Pauses the player that plays, if any. */
    public static void E() {
        if (current != null) {
            current.D();
        }
    }

    public void setOnBackLinstener(b listener) {
        backListener = listener;
    }

    /** The id of the news item the video belongs to. */
    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setBackbtShowOrHide(boolean show) {
        backButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** In a video column the cover shows the video's duration. */
    public void setVideoColumn(boolean videoColumn) {
        this.videoColumn = videoColumn;
        refresh();
    }

    public void setHideTimeLength(boolean hide) {
        hideTimeLength = hide;
        refresh();
    }

    public void setVideoTimeLength(String length) {
        lengthText.setText(length);
        refresh();
    }

    /** In a list row the top bar shows only in full screen. */
    public void a(boolean inList) {
        this.inList = inList;
        refresh();
    }

    /** Sets the title, and a keyword label (hidden when blank) coloured with the theme colour. */
    public void a(String title, String keyWord, String themeColor) {
        titleText.setText(title);
        keywordText.setText(keyWord);
        keywordText.setVisibility(TextUtils.isEmpty(keyWord) ? GONE : VISIBLE);
        try {
            keywordText.setBackgroundColor(Color.parseColor(themeColor));
        } catch (RuntimeException e) {
            keywordText.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /** Shows the prompt to play over mobile data instead of the start button. */
    public void x() {
        promptText.setText("您正在使用移动网络，继续播放将消耗流量");
        promptAction.setText("继续播放");
        aE.setVisibility(GONE);
        aD.setVisibility(VISIBLE);
    }

    /** Shows the idle cover with its start button. */
    public void y() {
        show(STATE_NORMAL);
    }

    /** Shows that there is no network, with an action to try playing again. */
    public void z() {
        show(STATE_NORMAL);
        promptText.setText("网络不可用，请检查网络后重试");
        promptAction.setText("重试");
        aE.setVisibility(GONE);
        aD.setVisibility(VISIBLE);
    }

    private void refresh() {
        show(state);
    }
}
