/*
 * Read-only holder for one ad. It has no setters, so values come from deserialization by field
 * name, and keys missing from the data leave objects null and numbers 0. This class and all its
 * nested classes are Serializable, so the whole tree can be written with Java serialization. Any
 * field type added to it must be Serializable too, or writing fails with NotSerializableException.
 */
package com.galvovex.product.welcome.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One ad of the config's "ad" list. showType 0 is a startup (splash) ad, 1 a popup ad; type 0/1
 * shows pictures, 2 a video. startTime / endTime / modified are epoch milliseconds; pageTime is
 * the display time in seconds; frequency 0 means a popup is shown once per modified version.
 */
public class AdvBean implements Serializable {

    /**
     * Field names match the data keys, including the casing of advID, so renaming a field stops it
     * from being filled.
     */
    private int advID;
    private String title;
    private int type;
    private int showType;
    private int pageTime;
    private int frequency;
    private long startTime;
    private long endTime;
    private long modified;
    /**
     * Null when the ad has no info object, and its lists may be null as well, so callers check
     * before indexing.
     */
    private InfoBean info;

    public int getAdvID() {
        return advID;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getShowType() {
        return showType;
    }

    public int getPageTime() {
        return pageTime;
    }

    public int getFrequency() {
        return frequency;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getModified() {
        return modified;
    }

    public InfoBean getInfo() {
        return info;
    }

    /** The ad's content: its pictures or videos, a link and/or the article it opens. */
    public static class InfoBean implements Serializable {
        private String linkUrl;
        private String content;
        private List<PicsBean> pics;
        private List<VideoBean> videos;
        /**
         * Absent for ads that only carry a link or media, which leaves it null.
         */
        private ArticleBean article;

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getContent() {
            return content;
        }

        public List<PicsBean> getPics() {
            return pics;
        }

        public List<VideoBean> getVideos() {
            return videos;
        }

        public ArticleBean getArticle() {
            return article;
        }

        /**
         * Identifies the article an ad opens, together with its column; the numeric ids are 0 when
         * the data omits them.
         */
        public static class ArticleBean implements Serializable {
            private int fileId;
            private int articleType;
            private int colID;
            private String colName;
            private int linkID;
            private String title;
            private String imageUrl;

            public int getFileId() {
                return fileId;
            }

            public int getArticleType() {
                return articleType;
            }

            public int getColID() {
                return colID;
            }

            public String getColName() {
                return colName;
            }

            public int getLinkID() {
                return linkID;
            }

            public String getTitle() {
                return title;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }

        /**
         * PicsBean and VideoBean have the same shape but stay separate types, matching the
         * separate pics and videos lists.
         */
        public static class PicsBean implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class VideoBean implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
