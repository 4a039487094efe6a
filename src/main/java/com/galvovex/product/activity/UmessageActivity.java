package com.galvovex.product.activity;

/**
 * Holder of the app-wide message settings; only the guide setting is read (by HelpActivity).
 * settings.guideMode 0 shows each help image as its own pager page; any other value draws the
 * images behind the pager on ActivityBackgroundImage, fading from one to the next while dragging.
 */
public class UmessageActivity {

    public static final Settings settings = new Settings();

    public static class Settings {
        public int guideMode = 0;
    }
}
