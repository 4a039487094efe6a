/*
 * The constructor inflates the channel row, shows each channel according to its ReaderApplication
 * flag and routes every tap to onClick; bindCard, or either of its two aliases, supplies the card
 * and the article data later. A tap sends the card as a picture file through ShareUtils to the
 * platform that platformOf names, or saves it to the album. The listener hears only of a completed
 * tap: when no card is bound or the picture cannot be made, the tap ends early and the host is not
 * told.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.ToastUtil;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * The row of channels under the share-picture card: each one shares the card, as a picture, to a
 * platform (those switched on in ReaderApplication), and the last one saves it to the album.
 * bindCard must be called before a channel is tapped; after a tap the listener is told, so the
 * host can close the sheet.
 */
public class SharePicCardChannelsView extends LinearLayout implements View.OnClickListener {

    public interface ChannelClickListener {
        void onChannelClick();
    }

    private ChannelClickListener channelClickListener;
    private SharePicCardView cardView;
    private String title;
    private int resourceId;
    private String resourceType;

    public SharePicCardChannelsView(Context context) {
        this(context, null);
    }

    public SharePicCardChannelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_share_pic_channels, this, true);
        ReaderApplication app = ReaderApplication.getInstance();
        // Without an application instance the five main channels show and DingDing stays hidden;
        // the save channel is always shown.
        setupChannel(R.id.share_pic_channel_wechat, app == null || app.showWechatShare);
        setupChannel(R.id.share_pic_channel_moments, app == null || app.showWechatMomentsShare);
        setupChannel(R.id.share_pic_channel_sina, app == null || app.showSinaShare);
        setupChannel(R.id.share_pic_channel_qq, app == null || app.showQqShare);
        setupChannel(R.id.share_pic_channel_qzone, app == null || app.showQzoneShare);
        setupChannel(R.id.share_pic_channel_dingding, app != null && app.showDingDingShare);
        setupChannel(R.id.share_pic_channel_save, true);
    }

    private void setupChannel(int id, boolean shown) {
        // The inflated layout must contain every one of these ids, since the result is used
        // without a null check.
        View channel = findViewById(id);
        channel.setVisibility(shown ? VISIBLE : GONE);
        channel.setOnClickListener(this);
    }

    public void setOnClick(ChannelClickListener listener) {
        this.channelClickListener = listener;
    }

    /**
     * The card to share, and the article it shows: its title (sent with the picture) and the id
     * and type under which a share is recorded.
     */
    public void bindCard(SharePicCardView cardView, String title, int resourceId, String resourceType) {
        this.cardView = cardView;
        this.title = title;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
    }

    /**
     * Same as bindCard.
     */
    public void bindShareCard(SharePicCardView cardView, String title, int resourceId, String resourceType) {
        bindCard(cardView, title, resourceId, resourceType);
    }

    /**
     * Same as bindCard.
     */
    public void setup(SharePicCardView cardView, String title, int resourceId, String resourceType) {
        bindCard(cardView, title, resourceId, resourceType);
    }

    @Override
    public void onClick(View v) {
        // Before bindCard every tap does nothing, and the listener is not told either.
        if (cardView == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.share_pic_channel_save) {
            cardView.saveToAlbum();
        } else {
            String platform = platformOf(id);
            // The picture is written first; a null path shows a toast and returns before anything
            // is recorded or sent, without telling the listener.
            String imagePath = cardView.saveCardImage();
            if (imagePath == null) {
                ToastUtil.showShort(getContext(), "图片生成失败，请稍后再试");
                return;
            }
            ShareUtils shareUtils = ShareUtils.getInstance(getContext());
            // Recorded with the bound resourceId and resourceType just before the image is handed
            // to the platform.
            shareUtils.recordShare(resourceId, resourceType);
            shareUtils.shareImage(title, imagePath, platform);
        }
        if (channelClickListener != null) {
            channelClickListener.onChannelClick();
        }
    }

    private static String platformOf(int id) {
        if (id == R.id.share_pic_channel_wechat) {
            return Wechat.NAME;
        } else if (id == R.id.share_pic_channel_moments) {
            return WechatMoments.NAME;
        } else if (id == R.id.share_pic_channel_sina) {
            return SinaWeibo.NAME;
        } else if (id == R.id.share_pic_channel_qq) {
            return QQ.NAME;
        } else if (id == R.id.share_pic_channel_qzone) {
            return QZone.NAME;
        }
        // Any id not matched above maps to DingDing; since the save channel is handled earlier,
        // this covers the DingDing channel.
        return Dingding.NAME;
    }
}
