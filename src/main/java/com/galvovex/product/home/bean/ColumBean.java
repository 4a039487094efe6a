/*
 * Event carrying only a column id, which stays 0 when the no-argument constructor is used.
 */
package com.galvovex.product.home.bean;

/**
 * Posted when a self-media column's data changed (e.g. its subscription), so column lists redraw.
 */
public class ColumBean {

    private int columnId;

    public ColumBean() {
    }

    public ColumBean(int columnId) {
        this.columnId = columnId;
    }

    public int getColumnId() {
        return columnId;
    }
}
