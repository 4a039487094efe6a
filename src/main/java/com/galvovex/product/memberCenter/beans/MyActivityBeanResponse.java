/*
 * Maps the myActivityList reply through Gson into nested beans. The reply holds a status, then
 * data with a list of joined activities. Each activity has an id, title, picture, page address,
 * and start and end times, all kept as the server's strings. data and list stay null when the
 * reply omits them.
 */
package com.galvovex.product.memberCenter.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "myActivityList" reply: {"status":0,"data":{"list":[{...}, ...]}}; status 0 is success.
 */
public class MyActivityBeanResponse implements Serializable {

    /**
     * Gson leaves this at 0 when the reply has no status, and 0 reads as success.
     */
    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        private ArrayList<MyActivityBean> list;

        public ArrayList<MyActivityBean> getList() {
            return list;
        }
    }

    /** One activity the member joined. */
    public static class MyActivityBean implements Serializable {
        private String fileId;
        private String title;
        private String picUrl;
        private String url;
        /**
         * Both times stay as the server's text; nothing here parses them.
         */
        private String startTime;
        private String endTime;

        /** The activity's article id (a number in text form). */
        public String getFileId() {
            return fileId;
        }

        public String getTitle() {
            return title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        /** The activity page. */
        public String getUrl() {
            return url;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
