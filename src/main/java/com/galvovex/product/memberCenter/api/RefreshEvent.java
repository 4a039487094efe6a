/*
 * A plain event holder with public type and message fields. Receivers decide by type whether the
 * event concerns their list.
 */
package com.galvovex.product.memberCenter.api;

/**
 * Posted on EventBus to ask a list to redraw itself. type tells which list (1: the font list of
 * FontTypeActivity); message is a short note for the log.
 */
public class RefreshEvent {
    public int type;
    public String message;

    public RefreshEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }
}
