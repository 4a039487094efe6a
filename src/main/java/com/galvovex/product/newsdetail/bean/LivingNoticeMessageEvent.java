/*
 * Has the same shape as LivingMessageEvent but is a separate type, so subscribers can tell a live
 * opened from a notification from a normal join by its event class alone.
 */
package com.galvovex.product.newsdetail.bean;

/**
 * EventBus event posted instead of LivingMessageEvent when the live was opened from a
 * notification: the live's id and its status (0 preview, 1 live).
 */
public class LivingNoticeMessageEvent {

    private int liveId;
    private int status;

    public LivingNoticeMessageEvent(int liveId, int status) {
        this.liveId = liveId;
        this.status = status;
    }

    public int getLiveId() {
        return liveId;
    }

    public int getStatus() {
        return status;
    }
}
