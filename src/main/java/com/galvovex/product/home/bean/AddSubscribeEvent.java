/*
 * Immutable event holding a column id and a change type; the no-argument constructor leaves both
 * at 0.
 */
package com.galvovex.product.home.bean;

/**
 * Posted when a column is subscribed or unsubscribed, so the subscription lists reload.
 * type 0 means added; the no-argument form only asks for a refresh.
 */
public class AddSubscribeEvent {

    private int columnId;
    /**
     * The activity in this document posts 0 for a subscribe and 1 for a cancel.
     */
    private int type;

    public AddSubscribeEvent() {
    }

    public AddSubscribeEvent(int columnId, int type) {
        this.columnId = columnId;
        this.type = type;
    }

    public int getColumnId() {
        return columnId;
    }

    public int getType() {
        return type;
    }
}
