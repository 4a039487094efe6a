// Stand-in for the mdstream news-stream SDK (com.dm.mdstream), which no registry here serves: only the members this app calls.
package com.dm.mdstream;

import android.content.Context;

import com.dm.mdstream.bridge.model.ShareChannel;
import com.dm.mdstream.internal.ShareCallBack;

/**
 * Configuration of the news stream. build() keeps the configuration; the stream list page
 * (StreamPageUtils) reads its items from STREAM_ADDRESS (the backend stand-in) and opens the
 * configured stream-details activity. The share callback is never called.
 */
public class MdStream {
    /** Where the stream list page reads the stream (appKey, contentKey): the backend stand-in. */
    public static final String STREAM_ADDRESS = "http://127.0.0.1:18080/mdstream/list";

    private static MdStream current;

    private final Builder config;

    private MdStream(Builder config) {
        this.config = config;
    }

    /** The configuration built last, or null. */
    public static MdStream current() {
        return current;
    }

    public String appKey() {
        return config.appKey == null ? "" : config.appKey;
    }

    public Class<?> streamDetailsActivityClass() {
        return config.streamDetailsActivityClass;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;
        private String userId;
        private boolean loggable;
        private String appKey;
        private Class<?> streamDetailsActivityClass;
        private ShareChannel[] shareChannels;
        private ShareCallBack shareCallBack;

        public Builder context(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder streamDetailsActivityClass(Class<?> activityClass) {
            this.streamDetailsActivityClass = activityClass;
            return this;
        }

        public Builder supportShareChannels(ShareChannel[] channels) {
            this.shareChannels = channels == null ? null : channels.clone();
            return this;
        }

        public Builder shareCallBack(ShareCallBack callBack) {
            this.shareCallBack = callBack;
            return this;
        }

        public MdStream build() {
            current = new MdStream(this);
            return current;
        }
    }
}
