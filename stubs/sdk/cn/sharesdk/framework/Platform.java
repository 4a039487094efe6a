// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

/**
 * One share platform, known by its name. No share or login service runs behind it here, so no
 * account is ever authorised: isAuthValid() is always false and removeAccount has nothing to drop.
 */
public class Platform {
    private final String name;
    private boolean ssoDisabled;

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
        this.ssoDisabled = disabled;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
        // No account is ever stored here, so there is nothing to remove.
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

        // issue 21: what a share sent, for the host to read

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
