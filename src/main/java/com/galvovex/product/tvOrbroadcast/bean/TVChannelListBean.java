/*
 * Gson target for the channel list reply: TVChannelListPresenter fills it from {"channels":[...]}
 * after unwrapping, and TVChannelListAdapter reads each ChannelsBean.
 */
package com.galvovex.product.tvOrbroadcast.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The TV (type 0) or radio (type 1) channels of the site.
 */
public class TVChannelListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ChannelsBean> channels;

    public List<ChannelsBean> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelsBean> channels) {
        this.channels = channels;
    }

    /**
     * Has no setters: Gson fills the fields directly, and a missing id stays 0.
     */
    public static class ChannelsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /** The channel id the detail page takes. */
        private int id;
        /**
         * Shown as the row title and copied into the channel column's name.
         */
        private String name;
        /** The channel logo. */
        private String icon;
        /** What is on now, when the server says. */
        private String program;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getProgram() {
            return program;
        }
    }
}
