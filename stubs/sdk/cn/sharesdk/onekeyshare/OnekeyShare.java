// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), which no registry here serves: only the members this app calls.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Collects one share and hands it over on show(). No share service exists in this build, so
 * nothing is sent: show() lets the customize callback adjust the content for the chosen platform,
 * as the real flow does, and then reports onError(platform, share action, cause) to the result
 * callback on the main thread. Without a chosen platform the platform passed is null.
 */
public class OnekeyShare {
    private static final int ACTION_SHARE = 9;

    private String platform;
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imagePath;
    private String imageUrl;
    private String comment;
    private String site;
    private String siteUrl;
    private boolean silent;
    private boolean ssoDisabled;
    private Bitmap customerLogo;
    private String customerLabel;
    private View.OnClickListener customerListener;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void disableSSOWhenAuthorize() {
        this.ssoDisabled = true;
    }

    /**
     * An extra entry for the share panel, with its icon, label and click action.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        this.customerLogo = logo;
        this.customerLabel = label;
        this.customerListener = listener;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final Platform target = platform == null ? null : ShareSDK.getPlatform(platform);
        if (target != null && customizeCallback != null) {
            Platform.ShareParams params = new Platform.ShareParams();
            params.setTitle(title);
            params.setTitleUrl(titleUrl);
            params.setText(text);
            params.setUrl(url);
            params.setImagePath(imagePath);
            params.setImageUrl(imageUrl);
            customizeCallback.onShare(target, params);
        }
        final PlatformActionListener listener = callback;
        if (listener == null) {
            return;
        }
        final Throwable cause = new UnsupportedOperationException(
                "No share service is available in this build; nothing was shared to "
                        + (target == null ? "any platform" : target.getName()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(target, ACTION_SHARE, cause);
            }
        });
    }
}
