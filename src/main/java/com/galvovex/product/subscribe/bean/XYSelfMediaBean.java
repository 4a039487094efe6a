/*
 * The outer class holds no data. Everything sits in the nested XYEntity, a plain getter/setter
 * bean whose fields stay null until they are set.
 */
package com.galvovex.product.subscribe.bean;

import java.io.Serializable;

/**
 * Self-media (XY account) data. XYEntity is one self-media account: its id (xyID, a number sent
 * as text), icon and name (topic). Entities travel in Bundles and the object cache, hence
 * Serializable.
 */
public class XYSelfMediaBean implements Serializable {

    public static class XYEntity implements Serializable {
        /**
         * Kept as text here; SubscribePresenter and the detail page parse it into a column id and
         * use 0 when it is not a number.
         */
        private String xyID;
        private String icon;
        private String topic;

        public String getXyID() {
            return xyID;
        }

        public void setXyID(String xyID) {
            this.xyID = xyID;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }
    }
}
