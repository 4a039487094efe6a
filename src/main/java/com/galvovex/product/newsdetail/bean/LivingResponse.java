/*
 * Model of a live broadcast reply, parsed from JSON by objectFromData with Gson into a tree. The
 * live is a MainEntity, its message page is a list of the same type, and each entity carries its
 * config (streams and urls) and its attachments. Because one MainEntity shape serves both the live
 * and each message, fields that matter to only one of them stay unset on the other. VideoEntity is
 * the only part with a setter, so its currentStatus can be written after parsing.
 */
package com.galvovex.product.newsdetail.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * data of the liveView reply: the live itself (main) and one page of its messages (list).
 */
public class LivingResponse implements Serializable {

    private MainEntity main;
    /**
     * Stays null when the reply has no list key, so check it before iterating.
     */
    private ArrayList<MainEntity> list;

    /**
     * Returns null for blank or unreadable text.
     */
    public static LivingResponse objectFromData(String str) {
        // trim() makes whitespace-only text count as blank, so Gson never sees it.
        if (str == null || str.trim().length() == 0) {
            return null;
        }
        try {
            // Nested types are read through their declared field types, so a mismatched shape
            // anywhere (for example an object where an int is declared) throws and the whole reply
            // becomes null.
            return new Gson().fromJson(str, LivingResponse.class);
        } catch (JsonParseException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    public MainEntity getMain() {
        return main;
    }

    public ArrayList<MainEntity> getList() {
        return list;
    }

    /**
     * The live (as main) or one of its messages (in list). type: -1 none, else the live's kind;
     * status: 0 preview, 1 live, 3 replay; sourceType: who posted the message; startTime and
     * publishtime as "yyyy-MM-dd HH:mm:ss"; audioDuration in seconds.
     */
    public static class MainEntity implements Serializable {

        /**
         * An int here, unlike the String fileId of NewsDetailResponse and SeeLiving.
         */
        private int fileId;
        private String title;
        private String content;
        private int type;
        private int status;
        /**
         * Kept as text; nothing in this class parses the date strings.
         */
        private String startTime;
        private String publishtime;
        private int sourceType;
        private String user;
        private String userIcon;
        private String audioUrl;
        /**
         * In seconds, so 95 here shows as 1:35 in minutes and seconds.
         */
        private int audioDuration;
        /**
         * Null whenever the entity's JSON has no config object, which can hold for message
         * entries.
         */
        private ConfigEntity config;
        /**
         * Null when the JSON has no attachments; each entry's type chooses picture or video
         * handling.
         */
        private List<AttachmentsEntity> attachments;

        public int getFileId() {
            return fileId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public int getSourceType() {
            return sourceType;
        }

        public String getUser() {
            return user;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public int getAudioDuration() {
            return audioDuration;
        }

        public ConfigEntity getConfig() {
            return config;
        }

        public List<AttachmentsEntity> getAttachments() {
            return attachments;
        }

        /**
         * A picture (type 1) or video (type 2) of a message; videoPicPath is a video's cover.
         */
        public static class AttachmentsEntity implements Serializable {

            private int type;
            private String url;
            private String videoPicPath;

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            /**
             * Null whenever the reply omits it, for example on a picture attachment.
             */
            public String getVideoPicPath() {
                return videoPicPath;
            }
        }
    }

    /**
     * The live's settings: its banner, the live stream (cdnUrl), the replay (recordUrl) and its
     * video streams.
     */
    public static class ConfigEntity implements Serializable {

        private String appBannerUrl;
        private String cdnUrl;
        private String recordUrl;
        /**
         * Null when the config has no videos; each entry carries its own streamId.
         */
        private List<VideoEntity> videos;

        public String getAppBannerUrl() {
            return appBannerUrl;
        }

        public String getCdnUrl() {
            return cdnUrl;
        }

        public String getRecordUrl() {
            return recordUrl;
        }

        public List<VideoEntity> getVideos() {
            return videos;
        }
    }

    /**
     * One video stream of a live; currentStatus is filled in from the reply's currentStatus map.
     */
    public static class VideoEntity implements Serializable {

        private String streamId;
        /**
         * May be absent from the JSON for a stream, and setCurrentStatus overwrites whatever Gson
         * read.
         */
        private String currentStatus;

        public String getStreamId() {
            return streamId;
        }

        public String getCurrentStatus() {
            return currentStatus;
        }

        public void setCurrentStatus(String currentStatus) {
            this.currentStatus = currentStatus;
        }
    }
}
