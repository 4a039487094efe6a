/*
 * Immutable event value: liveId and status are fixed at construction and only read afterwards, so
 * one instance can be handed to every subscriber.
 */
package com.galvovex.product.newsdetail.bean;

/**
 * EventBus event posted when the user joined a live (preview or in progress): the live's id and
 * its status (0 preview, 1 live).
 */
public class LivingMessageEvent {

    private int liveId;
    private int status;

    public LivingMessageEvent(int liveId, int status) {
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
