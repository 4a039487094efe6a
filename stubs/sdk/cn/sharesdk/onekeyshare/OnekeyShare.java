// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), which no registry here serves: only the members this app calls.
// Changed: a share to a chosen platform is kept in `shared` and completes through the
// registered callback; a test's own cancelNext() / failNext(cause) makes the next one cancel or fail.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Collects one share and hands it over on show(): the customize callback adjusts the content for
 * the chosen platform, as the real flow does, the share is kept in `shared` (platform and content)
 * and the result callback hears onComplete(platform, share action, {}) on the main thread, or
 * onCancel / onError when a test asked for that with cancelNext() / failNext(cause). Without a
 * chosen platform (the real panel would let the user pick one) it reports onError with a null
 * platform.
 */
public class OnekeyShare {
    private static final int ACTION_SHARE = 9;

    /** The shares handed over, oldest first. */
    public static final List<Shared> shared = new ArrayList<>();
    private static boolean cancelNext;
    private static Throwable failNext;

    /** One share as it went out: the platform and the content after the customize callback. */
    public static class Shared {
        public final Platform platform;
        public final Platform.ShareParams params;

        Shared(Platform platform, Platform.ShareParams params) {
            this.platform = platform;
            this.params = params;
        }
    }

    /** The next share is cancelled by the user. */
    public static void cancelNext() {
        cancelNext = true;
    }

    /** The next share fails with the cause. */
    public static void failNext(Throwable cause) {
        failNext = cause;
    }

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
        // The flag is stored but never read in this stub. The real OnekeyShare then authorises
        // through a web page rather than the platform's app.
        this.ssoDisabled = true;
    }

    /**
     * An extra entry for the share panel, with its icon, label and click action.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        // In this stub the extra entry is only stored: show draws no panel, so the entry never
        // appears and its listener is never called. The real OnekeyShare adds it to its share
        // panel.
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
        if (target != null) {
            Platform.ShareParams params = new Platform.ShareParams();
            params.setTitle(title);
            params.setTitleUrl(titleUrl);
            params.setText(text);
            params.setUrl(url);
            params.setImagePath(imagePath);
            params.setImageUrl(imageUrl);
            if (customizeCallback != null) {
                customizeCallback.onShare(target, params);
            }
            shared.add(new Shared(target, params));
        }
        final boolean cancel = cancelNext;
        final Throwable cause = target == null ? new UnsupportedOperationException(
                "No share panel is available in this build; no platform was chosen") : failNext;
        cancelNext = false;
        failNext = null;
        final PlatformActionListener listener = callback;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cause != null) {
                    listener.onError(target, ACTION_SHARE, cause);
                } else if (cancel) {
                    listener.onCancel(target, ACTION_SHARE);
                } else {
                    listener.onComplete(target, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }
}
