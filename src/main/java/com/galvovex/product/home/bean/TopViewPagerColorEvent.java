/*
 * Immutable pair of a colour int and a column id. The column id lets a receiver tell whether the
 * colour is meant for its own column.
 */
package com.galvovex.product.home.bean;

/**
 * Posted by a carousel header when its current picture's main colour is known, so the top bar of
 * the column with that id can take the colour.
 */
public class TopViewPagerColorEvent {

    private int color;
    private int columnId;

    public TopViewPagerColorEvent(int color, int columnId) {
        this.color = color;
        this.columnId = columnId;
    }

    public int getColor() {
        return color;
    }

    public int getColumnId() {
        return columnId;
    }
}
