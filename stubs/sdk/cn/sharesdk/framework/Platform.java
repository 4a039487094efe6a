// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
// Changed for third-party login: authorize / showUser complete through the registered
// listener with a stand-in user (getDb), or cancel / fail when a test asks for that first.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

/**
 * One share platform, known by its name. Authorising (authorize, showUser) answers on a background
 * thread, as the real SDK does, through the listener set with setPlatformActionListener: it
 * completes with the platform's stand-in user (its id, name and icon then in getDb, and the account
 * valid until removeAccount), unless a test called standInCancel or standInError before, which
 * makes that one action end in onCancel or onError.
 */
public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private boolean ssoDisabled;
    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();
    private boolean authorised;
    private String[] user;
    private Throwable nextError;
    private boolean nextCancel;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps the flag: true turns off single-sign-on through the platform's own client.
     */
    public void SSOSetting(boolean disabled) {
        // In this stub the flag only shows in toString, and authorisation answers the same either
        // way. The real SDK, when the flag is true, authorises through a web page instead of the
        // platform's app.
        this.ssoDisabled = disabled;
    }

    public boolean isAuthValid() {
        return authorised;
    }

    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored in this stub; in the real SDK, true also clears the platform's
        // web cookies.
        authorised = false;
        db.set(null, null, null);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        answer(ACTION_AUTHORIZING);
    }

    /** Authorises when needed and reads the user (account null: the authorised user). */
    public void showUser(String account) {
        // The account argument is ignored in this stub, so every call answers with the same user.
        // The real SDK looks up the named account and uses the authorised user only for null.
        answer(ACTION_USER_INFOR);
    }

    public PlatformDb getDb() {
        return db;
    }

    /** The user the platform's authorisation gives from now on (a test's own user). */
    public void standInUser(String id, String name, String icon) {
        user = new String[]{id, name, icon};
    }

    /** The next authorisation is cancelled by the user. */
    public void standInCancel() {
        nextCancel = true;
    }

    /** The next authorisation fails with the error. */
    public void standInError(Throwable error) {
        nextError = error;
    }

    private void answer(final int action) {
        final boolean cancel = nextCancel;
        final Throwable error = nextError;
        nextCancel = false;
        nextError = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (cancel) {
                    listener.onCancel(Platform.this, action);
                } else if (error != null) {
                    listener.onError(Platform.this, action, error);
                } else {
                    String[] u = user != null ? user : new String[]{name + "-user", name + "用户", ""};
                    db.set(u[0], u[1], u[2]);
                    authorised = true;
                    java.util.HashMap<String, Object> res = new java.util.HashMap<>();
                    res.put("id", u[0]);
                    res.put("nickname", u[1]);
                    res.put("icon", u[2]);
                    listener.onComplete(Platform.this, action, res);
                }
            }
        }, "ShareSDK").start();
    }

    @Override
    public String toString() {
        return "Platform[" + name + (ssoDisabled ? ", SSO off" : "") + "]";
    }

    /**
     * The content of one share, as the customize callback adjusts it per platform.
     */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private int shareType;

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

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        // what a share sent, for the host to read

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
