package com.galvovex.product.newsdetail;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.comment.adapter.CommentAdapter;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.view.ColumnClickListener;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.bean.FocusData;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.presenter.ArticleInteractionPresenter;
import com.galvovex.product.newsdetail.view.TopicDetailView;
import com.galvovex.product.newsdetail.view.ActivityDetailView;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.newsdetail.view.CommentCallback;
import com.galvovex.product.newsdetail.view.ErrorCallback;
import com.galvovex.product.newsdetail.view.LiveActivityView;
import com.galvovex.product.prefs.PrefsUtil;
import com.galvovex.product.subscribe.bean.XYSelfMediaBean;
import com.galvovex.product.subscribe.view.SubscribeCallback;
import com.galvovex.product.subscribe.view.SubscribeCallbackExt;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.BottomDialog;
import com.galvovex.product.view.ClickTarget;
import com.galvovex.product.view.MyVideoPlayerView;
import com.galvovex.product.view.TextSizeView;
import com.galvovex.product.widget.MyAudioPlayerView;
import com.galvovex.product.widget.TypefaceTextView;
import com.iflytek.cloud.SpeechSynthesizer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsDetailService extends Service {

    public static class NewsDetailActivity extends CommentBaseActivity implements CommentAdapter.OnCommentChangeListener,MessageView,
            ColumnClickListener, ActivityDetailView, LiveActivityView,
            CollectView, ErrorCallback, CommentCallback, TopicDetailView, SubscribeCallback, SubscribeCallbackExt {

        private static String activityTypeId = "7";
        private TextSizeView textSizeView;
        private Button actionButton;

        @Bind(R.id.tv_detailed_comment_num)
        TextView commentNumText;
        @Bind(R.id.tv_activity_detail_comment_num)
        TypefaceTextView tv_activity_commnetNum;
        @Bind(R.id.imageView_activity_detail_bottom_collect)
        ImageView img_activity_collect;
        private WebView webView;
        private int newsId;
        private NewsDetailResponse newsDetail;
        private boolean firstLoad = true;
        private String audioText;
        private String casNames;
        private PopupWindow sharePopup;
        private int praiseCount = 0;
        private int commentSource = 0;
        private SharedPreferences prefs;
        private SharedPreferences readerMsgPreferences;

        @Bind(R.id.video_videoview)
        MyVideoPlayerView vVideoView;
        @Bind(R.id.video_audioview)
        MyAudioPlayerView vAudioView;

        @Bind(R.id.newsdetail_bar)
        View bar;
        private String userId = "0";
        private String userName = "";
        private boolean collecting = false;
        NewsDetailPresenter collectPresenter;
        private int collectFlag = 0;
        private boolean collected = false;
        private boolean isCollected;

        @Bind(R.id.img_btn_detail_collect)
        public View collectBtn;
        @Bind(R.id.img_btn_detail_collect_cancle)
        public ImageButton collectCancleBtn;

        private FocusData focusData = null;
        private String authorId2;
        private String authorName;
        private boolean isSubAuthorFlag = false;

        private boolean followEnabled = true;
        public String articleType2;
        private ArticleInteractionPresenter authorRequest;
        private SpeechSynthesizer speechSynthesizer;
        private SharedPreferences settingsPrefs = null;
        private String voiceEngine = "cloud";


        private boolean followRequesting = false;


        private int lastProgress = -5;
        private int currentTextSizeIndex = 0;
        private int minProgress = -5;


        /**
         * Shows the bottom font-size dialog. Zoom levels run in steps of 5 from -5 to 10, giving
         * four positions. On open, the current level becomes the restore point that the cancel
         * button returns to.
         */
        private void showTextSizeDialog() {

            View dialog = View.inflate(context, R.layout.text_size_edit_view, null);
            final BottomDialog d = new BottomDialog(context)
                    .builder()
                    .setView(dialog)   //自定义布局
                    .setCancelable(true);
            d.show();
            //查找对话框中的组件
            textSizeView = (TextSizeView) dialog.findViewById(R.id.custom_view);
            actionButton = (Button) dialog.findViewById(R.id.btn_cancel);
            List<ClickTarget> entries = new ArrayList<>();
            //添加点击的内容
            entries.add(new ClickTarget("小", 12));
            entries.add(new ClickTarget("中", 14));
            entries.add(new ClickTarget("大", 15));
            entries.add(new ClickTarget("超大", 16));
            textSizeView.addEntries(entries);  //添加内容
            textSizeView.setScale(getTextSizeIndex());  //设置进度
            // Snapshot taken before any tap, so cancel can work out how far the saved value has
            // moved since the dialog opened.
            lastProgress = textZoomLevel;
            currentTextSizeIndex = getTextSizeIndex();

            // minProgress is the zoom level that matches the index shown when the dialog opened.
            // For example, index 2 gives 5. If the index switch and getTextSizeIndex fall out of
            // step, cancel restores the wrong size.
            switch (currentTextSizeIndex) {
                case 0:
                    minProgress = -5;
                    break;
                case 1:
                    minProgress = 0;
                    break;
                case 2:
                    minProgress = 5;
                    break;
                case 3:
                    minProgress = 10;
                    break;
            }


            textSizeView.setPositionClick(new TextSizeView.OnPositionClickListener() {
                @Override
                public void onPositionClick(int selecterSize) {
                    // Positions from the view are 1-based (1..4) and map to zoom levels -5, 0, 5,
                    // 10. Any other value leaves transitionMode unchanged, so the step below works
                    // out to zero.
                    switch (selecterSize) {
                        case 1:
                            transitionMode = -5;
                            break;
                        case 2:
                            transitionMode = 0;
                            break;
                        case 3:
                            transitionMode = 5;
                            break;
                        case 4:
                            transitionMode = 10;
                            break;

                    }
                    //Dialog正在展示，下面就是处理更新界面字体大小的逻辑
                    int changeSize = transitionMode - textZoomLevel;  //计算调节字体大小
                    LogUtil.debug("AAA-selecterSize:" + transitionMode);
                    LogUtil.debug("AAA-changeSize:" + changeSize);
                    onZoomChanged(transitionMode);
                    onZoomStep(changeSize);
                    // Recorded after the step is applied, so the next tap measures its delta from
                    // the size now on screen.
                    textZoomLevel = transitionMode;
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel undoes every tap made while the dialog was open. Opened at 0, moved
                    // to 10: the step is 0 - 10 = -10, which brings the text back. textZoomLevel
                    // is then reset to the opening level.
                    onZoomChanged(minProgress - lastProgress);
                    onZoomStep(minProgress - transitionMode);
                    textZoomLevel = minProgress;
                    d.dismiss();
                }

            });

        }


        /**
         * Maps a zoom level to the dialog index, 0..3. Any value that is not one of the four
         * levels falls back to index 1, the "中" position.
         */
        private int getTextSizeIndex() {


            if (textZoomLevel == -5) {
                return 0;
            } else if (textZoomLevel == 0) {
                return 1;
            } else if (textZoomLevel == 5) {
                return 2;
            } else if (textZoomLevel == 10) {
                return 3;
            }
            return 1;
        }


        /**
         * Persists the value in two places: the shared preferences and the per-site cache key.
         * Readers of either see the same font size.
         */
        @Override
        protected void onZoomChanged(int s) {
            //保存设置的字号到文件中
            HashMap<String, Object> map = new HashMap<>();
            map.put("contentViewFontSize", s);
            PrefsUtil.save(prefs, map);

            // The key carries the site id, so each site keeps its own font size.
            CacheManager.get(this).put("detailFontSize_siteID_" + ReaderApplication.siteId, "" + s);
        }

        /**
         * Fetches the comment count into the article bar. The activity bar counter is updated only
         * when the article type is the activity type "7". A null or empty response leaves both
         * counters unchanged.
         */
        public void loadCommentCount() {

            NewsDetailRepository.getInstance().loadDiscussCount(readApp.globalAddressCopy, newsId, commentSource, new EpaperCallback<String>() {
                @Override
                public void onSuccess(String saleResponse) {
                    String comment = saleResponse;
                    if (comment != null && comment.length() > 0) {
                        commentNumText.setText(comment);
                        if (!TextUtils.isEmpty(articleType2)) {
                            if (!articleType2.equals(activityTypeId))
                                return;
                        } else {
                            return;
                        }
                        // Reached only for activity articles; the early returns above skip this
                        // label for every other type.
                        tv_activity_commnetNum.setText("" + comment);

                    }
                }

                @Override
                public void onError(String error) {
                    // On failure both counters show "0" rather than keeping a stale number, under
                    // the same activity-type rule as onSuccess.
                    if (commentNumText != null) {
                        commentNumText.setText("0");
                        if (!TextUtils.isEmpty(articleType2)) {
                            if (!articleType2.equals(activityTypeId))
                                return;
                        } else {
                            return;
                        }
                        tv_activity_commnetNum.setText("0");
                    }
                }

                @Override
                public void onStart() {
                    // nothing to do
                }
            });

        }

        /**
         * Blocks repeat taps while a collect request is in flight. updateCollectState re-enables
         * the buttons.
         */
        @Override
        public void disableCollectButtons() {
            collectBtn.setClickable(false);
            collectCancleBtn.setClickable(false);
            // The activity collect icon exists only for activity-type articles, so it is touched
            // only for that type.
            if (!TextUtils.isEmpty(articleType2)) {
                if (articleType2.equals(activityTypeId)) {
                    img_activity_collect.setClickable(false);
                }
            }
        }

        /**
         * Applies the collect state reported from outside. collected and collectFlag are kept in
         * step (true/1 or false/0), and only one of the two bar buttons is visible at a time.
         */
        @Override
        public void updateCollectState(boolean isCollect) {
            collectBtn.setClickable(true);
            collectCancleBtn.setClickable(true);
            if (!TextUtils.isEmpty(articleType2)) {
                if (articleType2.equals(activityTypeId)) {
                    img_activity_collect.setClickable(true);
                }
            }
            if (isCollect) {
                collected = true;
                collectFlag = 1;
                collectBtn.setVisibility(View.GONE);
                collectCancleBtn.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(articleType2)) {
                    if (articleType2.equals(activityTypeId)) {
                        img_activity_collect.setImageResource(R.drawable.toolbar_new_cancle_collect);
                    }
                }
                // Gray mode tints the activity icon only when showing the collected state.
                if (grayMode) {
                    img_activity_collect.setColorFilter(DrawableUtil.getGrayFilter());
                }
            } else {
                collected = false;
                collectFlag = 0;
                collectBtn.setVisibility(View.VISIBLE);
                collectCancleBtn.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(articleType2)) {
                    if (articleType2.equals(activityTypeId)) {
                        img_activity_collect.setImageResource(R.drawable.toolbar_new_collect);
                    }
                }
            }
        }

        /**
         * The toggle direction comes from the local collected flag, not the response. Only a
         * literal "true" result flips it. Any other result leaves the state as it was and shows an
         * error toast.
         */
        @Override
        public void onCollectResult(String result) {
            if (!StringUtils.isBlank(result) && "true".equals(result)) {
                MobclickAgent.onEvent(context, "android_collect_news", audioText);
                if (collected) {
                    ToastUtil.showShort(context, "已从我的收藏中移除");
                    collectBtn.setVisibility(View.VISIBLE);
                    collectCancleBtn.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(articleType2)) {
                        if (articleType2.equals(activityTypeId)) {
                            img_activity_collect.setImageResource(R.drawable.toolbar_new_collect);
                        }
                    }
                    collected = false;
                    collectFlag = 0;

                } else {
                    EventSubmitUtil.getInstance(readApp).reportFavorite(newsId + "", casNames);
                    ToastUtil.showShort(context, "收藏成功");
                    collectBtn.setVisibility(View.GONE);
                    collectCancleBtn.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(articleType2)) {
                        if (articleType2.equals(activityTypeId)) {
                            img_activity_collect.setImageResource(R.drawable.toolbar_new_cancle_collect);
                        }
                    }
                    if (grayMode) {
                        img_activity_collect.setColorFilter(DrawableUtil.getGrayFilter());
                    }
                    collected = true;
                    collectFlag = 1;
                    MobclickAgent.onEvent(context, "add2Fav");
                }
            } else {
                ToastUtil.showShort(context, "收藏接口异常");
            }
            // Cleared on every result, success or failure, so the next tap can start a request.
            collecting = false;
        }

        private void sendPraiseStatus(boolean isPraised) {
            // Passes the boolean into the page script as the literal true or false.
            String javascript = "javascript:isPraised(" + String.valueOf(isPraised) + ")";
            if (webView != null) {
                webView.loadUrl(javascript);
            }
        }

        public void pauseMedia2() {
            if (webView != null) {
                webView.loadUrl("javascript:pauseVideoAndAudio()");
            }
        }

        /**
         * Follows or unfollows the article author. Nothing is sent unless the author and user ids
         * are non-empty and followEnabled is true. followEnabled goes false between the started
         * and result callbacks, which keeps requests from overlapping. Logged-out users go to the
         * login screen instead.
         */
        private void sendFollowRequest(boolean issub) {    //点击关注发起请求
            if (ReaderApplication.isLogin) {
                followRequesting = true;
                if (!issub) {//添加关注
                    if (authorId2 != null && !authorId2.equals("") && userId != null && !userId.equals("") && followEnabled) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("siteID", ReaderApplication.siteId + "");
                        params.put("userID", userId);

                        params.put("userName", userName);
                        params.put("authorID", authorId2);
                        params.put("authorName", authorName);

                        authorRequest.submitForm(readApp.globalAddressCopy, params);
                    }
                } else {//取消关注
                    if (authorId2 != null && !authorId2.equals("") && userId != null && !userId.equals("") && followEnabled) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("siteID", ReaderApplication.siteId + "");
                        params.put("userID", userId);
                        params.put("authorID", authorId2);
                        authorRequest.submitReport(readApp.globalAddressCopy, params);
                    }
                }
            } else {//未登录跳登录
                followRequesting = false;
                ToastUtil.showShort(context, "请先登录");
                Intent intent = new Intent();
                intent.setClass(context, NewLoginActivity.class);
                startActivity(intent);
            }
        }

        /**
         * Opens the author page only when an author id is known. The result comes back under
         * request code 10084.
         */
        private void openFocusDetail() {          //进入“记者”页面
            if (authorId2 != null && !authorId2.equals("")) {
                Intent intent = new Intent();
                intent.setClass(context, MyFocusDetaileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("current_focus_data", focusData);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10084);
            }
        }

        private void sendCommentPraiseStatus(ArrayList<Integer> commentIds) {
            // ArrayList.toString gives text such as "[3, 7]", which the page reads as a JavaScript
            // array literal.
            String javascript = "javascript:commentPraiseStatus(" + commentIds + ")";
            if (webView != null) {
                webView.loadUrl(javascript);
            }
        }

        private void refreshDiscuss2() {
            if (webView != null) {
                webView.loadUrl("javascript:refreshDiscuss()");
            }
        }

        private void updateFollowImage(boolean b) {
            if (webView != null) {
                String javascript;
                if (b) {       //已关注
                    // The page script expects 1 for followed and 0 for not followed.
                    javascript = "javascript:changeFollowImg(" + 1 + ")";
                } else {   //关注
                    javascript = "javascript:changeFollowImg(" + 0 + ")";
                }
                webView.loadUrl(javascript);
            }

        }

        /**
         * Written with commit, so the flag is on disk before this returns.
         */
        private void saveRefreshFlag(Boolean isRefresh) {
            SharedPreferences help = getSharedPreferences("helpMsg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = help.edit();
            editor.putBoolean("isRefresh", isRefresh);
            editor.commit();
        }


        @Override
        public void onFollowStarted() {
            followEnabled = false;
        }


        /**
         * If the response has no "success" key, the flag keeps its previous value, but it is still
         * pushed into focusData. The refresh flag is the inverse of the follow state: true
         * whenever the author ends up unfollowed.
         */
        @Override
        public void onFollowResult(HashMap<String, String> simplePostResponse) {
            followEnabled = true;
            followRequesting = false;
            if (simplePostResponse.containsKey("success")) {
                if (simplePostResponse.get("success").equals("true")) {
                    isSubAuthorFlag = true;
                    updateFollowImage(true);

                    saveRefreshFlag(false);

                    ToastUtil.showShort(context, "添加关注成功");

                } else {
                    isSubAuthorFlag = false;
                    updateFollowImage(false);

                    saveRefreshFlag(true);

                    ToastUtil.showShort(context, "添加关注失败,请稍后再试");
                }
            }
            // Keeps focusData, the object handed to the author page, in step with this screen's
            // follow state.
            focusData.setIsSubAuthor(isSubAuthorFlag);
        }

        @Override
        public void onUnfollowStarted() {
            followEnabled = false;
        }

        @Override
        public void onUnfollowResult(HashMap<String, String> simplePostResponse) {
            followEnabled = true;
            followRequesting = false;
            if (simplePostResponse.containsKey("success")) {
                if (simplePostResponse.get("success").equals("true")) {
                    isSubAuthorFlag = false;
                    updateFollowImage(false);
                    saveRefreshFlag(true);

                    ToastUtil.showShort(context, "取消成功");
                } else {
                    //取消关注失败时恢复关注的状态
                    isSubAuthorFlag = true;
                    updateFollowImage(true);

                    saveRefreshFlag(false);
                    ToastUtil.showShort(context, "取消失败,请稍后再试");
                }
            }
            focusData.setIsSubAuthor(isSubAuthorFlag);
        }


        @Override
        public void onSubAuthorCleared() {
            isSubAuthorFlag = false;
        }

        /**
         * Unlike the result callbacks, this one checks focusData for null before using it.
         */
        @Override
        public void setSubAuthor(Boolean b) {
            isSubAuthorFlag = b;
            updateFollowImage(b);
            if (focusData != null) {
                focusData.setIsSubAuthor(isSubAuthorFlag);
            }
        }


        private void configureVoice() {
            // Setting "params" to null clears earlier synthesizer settings before the new ones are
            // applied.
            speechSynthesizer.setParameter("params", null);
            if (voiceEngine.equals("cloud")) {
                speechSynthesizer.setParameter("engine_type", "cloud");
                // The stored announcer index picks the voice: 0 gives "xiaoyan", anything else
                // gives "xiaoyu". Speed, pitch and volume default to 50 when unset.
                String announcer = readerMsgPreferences.getInt("voice_announcer", 0) == 0 ? "xiaoyan" : "xiaoyu";
                speechSynthesizer.setParameter("voice_name", announcer);
                speechSynthesizer.setParameter("speed", readerMsgPreferences.getInt("voice_speechrate", 50) + "");
                speechSynthesizer.setParameter("pitch", readerMsgPreferences.getInt("voice_tone", 50) + "");
                speechSynthesizer.setParameter("volume", readerMsgPreferences.getInt("voice_volume", 50) + "");
            } else {
                // The local engine is given an empty voice name.
                speechSynthesizer.setParameter("engine_type", "local");
                speechSynthesizer.setParameter("voice_name", "");
            }

            // 设置播放器音频流类型
            speechSynthesizer.setParameter("stream_type", settingsPrefs.getString("stream_preference", "3"));
            // 设置播放合成音频打断音乐播放
            speechSynthesizer.setParameter("request_audio_focus", "true");

        }

        /**
         * Any failure while starting playback is printed and swallowed, so the audio view may stay
         * visible without playing.
         */
        private void playAudio(String audioUrl) {   //播放音频
            try {
                LogUtil.debug("audio  vVideoView=VISIBLE");
                vAudioView.setVisibility(View.VISIBLE);
                vAudioView.player.play(audioUrl);
                vAudioView.setTitle(newsDetail.title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {   //屏幕切换变化
            //获取当前是横竖屏状态
            LogUtil.info("onConfigurationChanged");
            super.onConfigurationChanged(newConfig);
            // The orientation is read from the activity resources after super has run. Each branch
            // clears the opposite window flag before adding its own, so the two fullscreen flags
            // are never set together.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //切换为横屏应用全屏样式
                LogUtil.info("切换为横屏");
                vVideoView.applyFullScreenLayout();
                bar.setVisibility(View.GONE);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //切换为竖屏不应用全屏样式
                LogUtil.info("切换为竖屏");
                vVideoView.applyNormalLayout();
                bar.setVisibility(View.VISIBLE);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }

        }

        //监听回退状态，是否恢复竖屏
        @Override
        public void onBackPressed() {
            // When the video is fullscreen, back only leaves fullscreen; a second press closes the
            // screen.
            if (vVideoView.fullScreen) {
                //切换为竖屏
                LogUtil.info("切换为竖屏");
                vVideoView.exitFullScreen();
            } else {
                super.onBackPressed();
            }

        }

        //Add（添加），Cancle（取消）
        @Override
        public void onColumnClick(String subscribe, Column column, HashMap<String, String> simplePostResponse) {
            if (simplePostResponse != null && simplePostResponse.size() > 0) {
                if (simplePostResponse.containsKey("success")) {
                    String str = simplePostResponse.get("success");  //true or false
                    if (!StringUtils.isBlank(str) && "true".equals(str)) {
                        if ("Add".equals(subscribe)) {
                            ToastUtil.showShort(context,"订阅成功");
                            LogUtil.debug("onPostExecute: tempColumn:" + column);
                            // The local subscription list is saved straight after each change, so
                            // it matches the server result.
                            readApp.subscribeColumns.add(column);
                            readApp.saveSubscribeColumns();

                            isCollected = true;
                        } else if ("Cancle".equals(subscribe)) {
                            ToastUtil.showShort(context,"取消订阅成功");
                            LogUtil.debug("onPostExecute: tempColumn:" + column);
                            readApp.subscribeColumns.remove(column);
                            readApp.saveSubscribeColumns();
                            isCollected = false;
                        }
                        changeSubscription(isCollected);
                    } else {
                        if ("Add".equals(subscribe)) {

                            ToastUtil.showShort(context,"订阅失败，请重试");
                        } else if ("Cancle".equals(subscribe)) {
                            ToastUtil.showShort(context,"取消订阅失败，请重试");
                        }
                    }
                }
            } else {
                ToastUtil.showShort(context,"请求失败");
            }
        }


        //Add（添加），Cancle（取消）
        @Override
        public void onSelfMediaSubscribeResult(String subscribe, XYSelfMediaBean.XYEntity object, HashMap<String, String> simplePostResponse) {
            // getXyID must be a decimal integer; otherwise parseInt throws before the response is
            // looked at. The Column built here carries only the id.
            Column column = new Column();
            column.setColumnId(Integer.parseInt(object.getXyID()));

            if (simplePostResponse != null && simplePostResponse.size() > 0) {
                if (simplePostResponse.containsKey("success")) {
                    String str = simplePostResponse.get("success");  //true or false
                    if (!StringUtils.isBlank(str) && "true".equals(str)) {
                        if ("Add".equals(subscribe)) {
                            ToastUtil.showShort(context,"订阅成功");
                            LogUtil.debug("onPostExecute: tempColumn:" + column);
                            // Unlike onColumnClick, this path updates the in-memory list without
                            // calling saveSubscribeColumns.
                            readApp.subscribeColumns.add(column);

                            isCollected = true;
                        } else if ("Cancle".equals(subscribe)) {
                            ToastUtil.showShort(context,"取消订阅成功");
                            LogUtil.debug("onPostExecute: tempColumn:" + column);
                            readApp.subscribeColumns.remove(column);
                            isCollected = false;
                        }
                        changeSubscription(isCollected);
                    } else {
                        if ("Add".equals(subscribe)) {
                            ToastUtil.showShort(context,"订阅失败，请重试");
                        } else if ("Cancle".equals(subscribe)) {
                            ToastUtil.showShort(context,"取消订阅失败，请重试");
                        }
                    }
                }
            } else {
                ToastUtil.showShort(context,"请求失败");
            }
        }


    }
}
