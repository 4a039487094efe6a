package com.galvovex.product.newsdetail;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.comment.adapter.CommentAdapter;
import com.galvovex.product.comment.ui.HideCommentPopup;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.home.bean.NightMessage;
import com.galvovex.product.home.view.ColumnClickListener;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.memberCenter.ui.SettingActivity;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.view.ActivityDetailView;
import com.galvovex.product.newsdetail.view.LiveActivityView;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.newsdetail.view.ErrorCallback;
import com.galvovex.product.newsdetail.view.CommentCallback;
import com.galvovex.product.newsdetail.view.TopicDetailView;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.subscribe.callback.SubscribeCallback;
import com.galvovex.product.subscribe.callback.SubscribeCallbackExt;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.view.MyVideoPlayerView;
import com.galvovex.product.view.SharePicCardChannelsView;
import com.galvovex.product.view.SharePicCardView;
import com.galvovex.product.widget.MyAudioPlayerView;
import com.galvovex.product.widget.TypefaceTextView;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.sunflower.FlowerCollector;

import org.greenrobot.eventbus.EventBus;

public class NewsDetailService extends Service {

    public static class NewsDetailActivity extends CommentBaseActivity implements CommentAdapter.OnCommentChangeListener, MessageView, ColumnClickListener, ActivityDetailView, LiveActivityView,
            CollectView, ErrorCallback, CommentCallback, TopicDetailView, SubscribeCallback, SubscribeCallbackExt {

        private NewsDetailResponse newsDetail;

        @Bind(R.id.news_detail_audio_pause)
        ImageView audioPause;
        @Bind(R.id.news_detail_audio_resume)
        ImageView audioResume;
        @Bind(R.id.ll_detail_audio)
        RelativeLayout audioLayout;
        @Bind(R.id.tv_detailed_comment_num)
        TextView commentNumText;
        public String articleType2;

        private static String activityTypeId = "7";
        @Bind(R.id.tv_activity_detail_comment_num)
        TypefaceTextView tv_activity_commnetNum;

        private PopupWindow sharePopup;

        @Bind(R.id.video_videoview)
        MyVideoPlayerView vVideoView; // 原生视频播放控件
        @Bind(R.id.video_audioview)
        MyAudioPlayerView vAudioView; // 原生音频播放控件

        private WebView webView;

        private SpeechSynthesizer speechSynthesizer; // 语音合成对象
        private boolean isCommentEnabled;

        private NightMessage nightMessage = new NightMessage();
        private int currentTextSizeIndex = 0;

        private boolean isRefreshNeeded = true;
        NewsDetailPresenter collectPresenter;//收藏，取消收藏
        private boolean autoPlay = false;
        private boolean collected = false;
        private int collectFlag = 0;
        private boolean collecting = false;
        private Account account;
        private String pageName = "NewsDetailActivity";
        private String userId = "0";
        private String authorId = "0";
        private int newsId;
        private String articleId;
        private int praiseCount = 0;

        private int commentSource = 0;

        private int lastPosition = -5;

        private static String cachedText = "";

        private PowerManager.WakeLock wakeLock;// 使用电源管理
        private String casNames;
        /**
         * 语音朗读状态 isSpeaking=true已暂停
         */
        private boolean isSpeaking = false;

        private boolean isCommentClosed = false;
        private String imageUrl;

        private boolean commentEnabled = true;

        @Override
        public void onCommentCountChanged(boolean isComment) {
            super.onCommentCountChanged(isComment);
            // Any exception from parsing either badge is swallowed, so a bad badge never
            // interrupts the comment flow that the superclass call has already completed.
            try {
                if (commentNumText != null
                        && !StringUtils.isBlank(commentNumText.getText()
                        .toString())) {
                    // The badge text is the only source of the count, so it is parsed back to an
                    // int and rewritten; text that is not a plain integer throws and the catch
                    // below leaves the badge unchanged.
                    int num = Integer.parseInt(commentNumText.getText().toString().trim());
                    num = num + 1;
                    commentNumText.setText(num + "");

                }
                // Activity articles ("7") show a second count badge, and it is bumped in step with
                // the main one so both show the same number.
                if (!TextUtils.isEmpty(articleType2)
                        && articleType2.equals(activityTypeId)) {
                    if (tv_activity_commnetNum != null
                            && !StringUtils.isBlank(tv_activity_commnetNum.getText().toString())) {
                        int num = Integer.parseInt(tv_activity_commnetNum.getText().toString().trim());
                        num = num + 1;
                        tv_activity_commnetNum.setText(num + "");

                    }
                }
            } catch (Exception e) {
            }

        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // The return event is reported before teardown, while newsId and casNames are still
            // set.
            EventSubmitUtil.getInstance(readApp).reportArticleReturn(newsId + "", casNames);
            if (collectPresenter != null) {
                collectPresenter.release();
            }
            // Child views are removed before destroy, and the field is nulled so later JavaScript
            // bridge calls see null and do nothing.
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            // 停止播放
            if (vVideoView != null) {
                vVideoView.stopPlayback();
                // The wake lock is only released while held, because releasing a lock that is not
                // held throws.
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
            if (vAudioView != null) {
                vAudioView.release();
            }
            if (speechSynthesizer != null) {
                speechSynthesizer.stopSpeaking();
                // 退出时释放连接
                speechSynthesizer.destroy();
            }

            // Pending handler messages are dropped before the reference is cleared, so no queued
            // callback touches views after destroy.
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler = null;
            }

            // Unregistering here pairs with a registration made elsewhere in this activity's
            // lifecycle, so no events reach a destroyed page.
            EventBus.getDefault().unregister(this);
            ShareUtils.getInstance(this).release();
            // Stopping the enclosing service ties its lifetime to this page, so it does not keep
            // running after the detail screen is gone.
            stopService(new Intent(this, NewsDetailService.class));//退出后停止服务
        }

        @Override
        protected void onPause() {
            // Media and speech are paused before super.onPause() so playback never continues
            // behind another screen.
            pauseMedia();// 停止视频播放
            pauseSpeech();// 停止语音朗读
            FlowerCollector.onPageEnd(pageName);
            FlowerCollector.onPause(this);
            super.onPause();
        }

        /**
         * 暂停播放音视频
         */
        private void pauseMedia() {
            // togglePlayback flips the state, so it is called only while the video is playing;
            // otherwise it would start playback.
            if (vVideoView != null && vVideoView.getVideoPlayer().isPlaying()) {
                vVideoView.togglePlayback();
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
            // Audio is paused only when its view is shown and the player is actually playing.
            if (vAudioView != null && vAudioView.isShown() && vAudioView.audioPlayer.mediaPlayer.isPlaying()) {
                vAudioView.pause();
            }
        }

        /**
         * 暂停语音朗读
         */
        private void pauseSpeech() {
            if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
                // Here isSpeaking == true means paused, not speaking; the pause and resume buttons
                // are swapped so the resume one is offered.
                isSpeaking = true;
                audioPause.setVisibility(View.GONE);
                audioResume.setVisibility(View.VISIBLE);
                speechSynthesizer.pauseSpeaking();
            }
        }

        /**
         * 停止语音朗读
         */
        private void stopSpeech() {
            // Stopping hides the whole audio bar and clears the paused flag, unlike pauseSpeech
            // which keeps the bar and shows resume.
            if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
                // 停止播放
                audioLayout.setVisibility(View.GONE);
                isSpeaking = false;
                speechSynthesizer.stopSpeaking();
            }
        }


        /**
         * 设置当前新闻的分享状态
         */
        private void setShareState(boolean isCanShare) {
            if (webView != null) {
                // Calls the page's isShare function with a literal true or false; nothing happens
                // when the web view is gone.
                String url = "javascript:isShare(" + isCanShare + ")";
                webView.loadUrl(url);
            }
        }

        /**
         * 改变号码订阅状态
         */
        private void changeSubscription(boolean isSubscribe) {
            if (webView != null) {
                // The page's changeSub expects 1 or 0 rather than a boolean, e.g. true becomes
                // "javascript:changeSub(1)".
                int subscribeAble = 0;
                if (isSubscribe) {
                    subscribeAble = 1;
                }
                String url = "javascript:changeSub(" + subscribeAble + ")";
                webView.loadUrl(url);
            }
        }

        /**
         * 改变关注状态
         */
        private void setAttentionState(boolean isAttention) {
            if (webView != null) {
                // Same 1/0 convention as changeSubscription, e.g. false becomes
                // "javascript:changeAttention(0)".
                int attentionAble = 0;
                if (isAttention) {
                    attentionAble = 1;
                }
                String url = "javascript:changeAttention(" + attentionAble + ")";
                webView.loadUrl(url);
            }
        }

        /**
         * 设置详情页公众号关注状态
         */
        private void setSubscribeArticleState(boolean isSubscribeArticle) {
            if(webView != null){
                // Both page functions receive the same flag, so the public account state and the
                // WeChat state are always set together.
                String url_subscribe = "javascript:isSubscribeArticle(" + isSubscribeArticle + ")";
                webView.loadUrl(url_subscribe);
                String url_weixin = "javascript:isWx(" + isSubscribeArticle + ")";
                webView.loadUrl(url_weixin);
            }
        }

        /**
         * Builds and shows the full-screen share and settings sheet, then wires every channel and
         * action to it; each action dismisses the sheet when done.
         */
        private void showSharePopup(View v) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View parent = inflater.inflate(R.layout.newsdetail_popwindow, null);
            //宽和高设置全屏
            sharePopup = new PopupWindow(parent, -1, -1, true);
            //设置响应外部触摸消失
            sharePopup.setOutsideTouchable(true);
            // Outside-touch dismissal only works once a background drawable is set, so a
            // transparent one is given.
            sharePopup.setBackgroundDrawable(new ColorDrawable(0));
            //调用窗口亮度设置方法
            WindowUtils.setWindowAlpha(context, 0.5f);
            sharePopup.setAnimationStyle(R.style.PopupAnimation);
            sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            //设置监听窗口消失
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //调用窗口亮度设置方法
                    WindowUtils.setWindowAlpha(context, 1.0f);
                }
            });

            LinearLayout wechatMoments = (LinearLayout) parent.findViewById(R.id.popwindow_wechatmoments);
            LinearLayout wechat = (LinearLayout) parent.findViewById(R.id.popwindow_wechat);
            LinearLayout qq = (LinearLayout) parent.findViewById(R.id.popwindow_qq);
            LinearLayout qzone = (LinearLayout) parent.findViewById(R.id.popwindow_qzone);
            LinearLayout sinaweibo = (LinearLayout) parent.findViewById(R.id.popwindow_sinaweibo);
            LinearLayout night = (LinearLayout) parent.findViewById(R.id.popwindow_night);
            LinearLayout fontsize = (LinearLayout) parent.findViewById(R.id.popwindow_fontsize);
            LinearLayout copyurl = (LinearLayout) parent.findViewById(R.id.popwindow_copy_url);
            LinearLayout collect = (LinearLayout) parent.findViewById(R.id.popwindow_collect);
            LinearLayout other = (LinearLayout) parent.findViewById(R.id.popwindow_more_share);
            ImageView collectImage = (ImageView) parent.findViewById(R.id.popwindow_collect_img);
            ImageView nightImage = (ImageView) parent.findViewById(R.id.popwindow_night_im);
            ImageView wechatMomentsImageView = (ImageView) parent.findViewById(R.id.share_wechatmoments);
            ImageView wechatImageView = (ImageView) parent.findViewById(R.id.share_wechat);
            ImageView qqImageView = (ImageView) parent.findViewById(R.id.share_qq);
            ImageView qzoneImageView = (ImageView) parent.findViewById(R.id.share_qzone);
            ImageView sinaweiboImageView = (ImageView) parent.findViewById(R.id.share_sina);
            LinearLayout dingding = (LinearLayout) parent.findViewById(R.id.popwindow_dingding);
            LinearLayout expose = (LinearLayout) parent.findViewById(R.id.popwindow_expose);//评论开关
            LinearLayout linear_share_pic_card = (LinearLayout) parent.findViewById(R.id.popwindow_pic);//图片

            final SharePicCardView sharePicCardView = (SharePicCardView) parent.findViewById(R.id.layout_share_picview);//图片信息
            final SharePicCardChannelsView newsharePicCardChannelsView = (SharePicCardChannelsView) parent.findViewById(R.id.view_new_share_pic_channels);
            final LinearLayout custom_channels_share = (LinearLayout) parent.findViewById(R.id.layout_share_custom_channels);
            newsharePicCardChannelsView.setOnClick(new SharePicCardChannelsView.ChannelClickListener() {

                @Override
                public void onChannelClick() {
                    // Choosing a channel on the picture card closes the whole sheet.
                    sharePopup.dismiss();
                }
            });
            sharePicCardView.setLongClick(new SharePicCardView.LongClickListener() {
            });

            String title = getShareTitle();
            // The picture card is filled when the sheet opens, so it already holds the title,
            // abstract, image and share URL if the user switches to it.
            sharePicCardView.setCardContent(title, getShareAbstract(), imageUrl);
            sharePicCardView.setShareUrl(buildShareUrlWithTemplate());
            // Tapping the blank area around the picture card closes the sheet.
            View card_blank_bg = (View) parent.findViewById(R.id.layout_share_blank_bg);
            card_blank_bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sharePopup.dismiss();
                }
            });

            //判断是否显示各分享渠道
            if (readApp == null) {
                readApp = ReaderApplication.getInstance();
            }
            if (readApp != null) {
                // Each share channel is shown only when its application flag is on.
                if (readApp.showWechatMomentsShare) {
                    wechatMoments.setVisibility(View.VISIBLE);//显示
                } else {
                    wechatMoments.setVisibility(View.GONE);//隐藏
                }
                if (readApp.showWechatShare) {
                    wechat.setVisibility(View.VISIBLE);//显示
                } else {
                    wechat.setVisibility(View.GONE);//隐藏
                }
                if (readApp.showSinaShare) {
                    sinaweibo.setVisibility(View.VISIBLE);
                } else {
                    sinaweibo.setVisibility(View.GONE);
                }
                if (readApp.showQqShare) {
                    qq.setVisibility(View.VISIBLE);
                } else {
                    qq.setVisibility(View.GONE);
                }
                if (readApp.showQzoneShare) {
                    qzone.setVisibility(View.VISIBLE);
                } else {
                    qzone.setVisibility(View.GONE);
                }
            }
            //钉钉
            if (readApp != null && readApp.showDingDingShare) {
                dingding.setVisibility(View.VISIBLE);//显示
            } else {
                dingding.setVisibility(View.GONE);//隐藏
            }
            //关闭评论开关
            if (readApp != null && readApp.columnCount == 1) {
                if (!"101".equals(articleType2)) {
                    expose.setVisibility(View.VISIBLE);//显示
                } else {
                    expose.setVisibility(View.GONE);//隐藏
                }

            } else {
                expose.setVisibility(View.GONE);//隐藏
            }

            // In gray mode the channel icons get a gray filter.
            if (grayMode) {
                // 置灰
                wechatMomentsImageView.setColorFilter(DrawableUtil.getGrayFilter());
                wechatImageView.setColorFilter(DrawableUtil.getGrayFilter());
                sinaweiboImageView.setColorFilter(DrawableUtil.getGrayFilter());
                qqImageView.setColorFilter(DrawableUtil.getGrayFilter());
                qzoneImageView.setColorFilter(DrawableUtil.getGrayFilter());

            }
            // 收藏按钮
            if (collected) {
                if (grayMode) {
                    // 置灰
                    collectImage.setImageResource(R.drawable.share_collect_cancle);
                    collectImage.setColorFilter(DrawableUtil.getGrayFilter());
                } else {
                    collectImage.setImageResource(R.drawable.share_collect_cancle);
                }
            } else {
                collectImage.setImageResource(R.drawable.share_collect);
            }

            // 夜间模式按钮
            SharedPreferences sharedPreferences = readApp.getSharedPreferences(
                    "NightModeMsg", MODE_PRIVATE);
            // Night state is read from the "NightModeMsg" preferences and defaults to false, so
            // the icon offers night mode until it has been turned on.
            boolean nightState = sharedPreferences.getBoolean(
                    "nightState", false);
            if (!nightState) {
                nightImage.setBackgroundResource(R.drawable.share_night);
            } else {
                if (nightState) {
                    if (grayMode) {
                        nightImage.setBackgroundResource(R.drawable.share_day);
                    } else {
                        nightImage.setBackgroundResource(R.drawable.share_day);
                        collectImage.setColorFilter(DrawableUtil.getGrayFilter());
                    }
                }
            }

            wechatMoments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(WechatMoments.NAME, false);
                    sharePopup.dismiss();
                }
            });
            wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(Wechat.NAME, false);
                    sharePopup.dismiss();
                }
            });
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(QQ.NAME, false);
                    sharePopup.dismiss();
                }
            });
            qzone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(QZone.NAME, false);
                    sharePopup.dismiss();
                }
            });
            sinaweibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(SinaWeibo.NAME, false);
                    sharePopup.dismiss();
                }
            });
            other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no article loaded the title is empty and the text starts with a newline
                    // followed by the share URL.
                    String title = "";
                    if (newsDetail != null) {
                        title += newsDetail.title;
                    }
                    String url = title + "\n" + buildShareUrlWithTemplate();

                    Intent share_intent = new Intent();
                    share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
                    share_intent.putExtra(Intent.EXTRA_TEXT, url);//添加分享内容
                    share_intent.setType("text/plain");//设置分享内容的类型
                    // The system chooser lets the user pick any app that accepts plain text.
                    share_intent = Intent.createChooser(share_intent, "分享到");//创建分享对话框
                    startActivity(share_intent);//显示分享对话框
                }
            });

            dingding.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(Dingding.NAME, false);
                    sharePopup.dismiss();
                }
            });

            // 切换夜间模式
            final ImageView img_temp = nightImage;
            night.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Night mode is toggled both app-wide and in the page: settings are saved, an
                    // event is posted so other screens follow, and the page's isNight function is
                    // called.
                    if (!readApp.nightMode) {
                        SettingActivity.setNightMode((BaseActivity) context, true);
                        nightMessage.setNight(true);
                        EventBus.getDefault().post(nightMessage);
                        webView.loadUrl("javascript:isNight(true)");
                        img_temp.setBackgroundResource(R.drawable.share_day);

                    } else if (readApp.nightMode) {
                        SettingActivity.setNightMode((BaseActivity) context, false);
                        nightMessage.setNight(false);
                        EventBus.getDefault().post(nightMessage);
                        webView.loadUrl("javascript:isNight(false)");
                        img_temp.setBackgroundResource(R.drawable.share_night);
                    }
                    sharePopup.dismiss();
                }
            });
            fontsize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTextSizeDialog();
                    sharePopup.dismiss();
                }
            });
            // 复制链接
            copyurl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 获取分享展示的文本
                    String shareUrl = buildShareUrlWithTemplate();
                    // 复制到剪切板
                    copyToClipboard(shareUrl);
                    // 关闭分享弹出框
                    sharePopup.dismiss();
                }
            });
            // 收藏按钮
            collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断是否登录了
                    if (ReaderApplication.isLogin) {
                        // While a collect request is in flight, further taps only show a wait
                        // message, so requests are not sent twice.
                        if (collecting) {
                            ToastUtil.showShort(context, "正在处理请稍后");
                        } else {

                            // The account and user id are loaded once, on first collect, and
                            // reused afterward.
                            if (account == null) {
                                account = loadAccount();
                                userId = account.getMember().getUid();
                            }
                            // collecting is set before the request is sent so a tap arriving
                            // before the reply is already blocked.
                            collecting = true;
                            collectPresenter.addFavorite(readApp.globalAddress, imageUrl, userId, ReaderApplication.siteId, authorId, newsId, collectFlag);
                            sharePopup.dismiss();
                        }
                    } else {
                        // Users who are not logged in are sent to the login screen instead of
                        // collecting.
                        Intent intent = new Intent(context, NewLoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            //关闭评论
            expose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup handles closing comments for this article and updates the web view
                    // itself.
                    new HideCommentPopup(context, webView, 0, newsId, 1);
                    sharePopup.dismiss();
                }
            });
            //图片
            linear_share_pic_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the picture entry swaps the channel row for the picture card and its
                    // own channel list, then binds the card to this article.
                    sharePicCardView.setVisibility(View.VISIBLE);
                    custom_channels_share.setVisibility(View.GONE);
                    newsharePicCardChannelsView.setVisibility(View.VISIBLE);
                    newsharePicCardChannelsView.bindShareCard(sharePicCardView, getShareTitle(), newsId, casNames);
                }
            });
        }

        /**
         * 复制内容到粘贴板
         */
        public void copyToClipboard(String str) {
            // The clip is labelled with the app name; a toast confirms the copy since the
            // clipboard gives no visible feedback.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(context.getString(R.string.app_name_plus), str);
            clipboard.setPrimaryClip(clipData);
            Toast.makeText(context, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
        }

    }

}
