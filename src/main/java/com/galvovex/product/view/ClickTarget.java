/*
 * Holds one of two kinds of click target: a text with an integer code, or a point with an integer
 * type. Each constructor fills one pair and leaves the other null or zero.
 */
package com.galvovex.product.view;

import android.graphics.PointF;

public class ClickTarget{
    private String text;
    private int code;
    private PointF point;
    private int pointType;

    public PointF getPoint() {
        return point;
    }

    public int getPointType() {
        return pointType;
    }

    public ClickTarget(String text, int code) {
        this.text = text;
        this.code = code;
    }

    public ClickTarget(PointF point, int pointType) {
        this.point = point;
        this.pointType = pointType;
    }

    public String getText() {
        return text;
    }

    public int getCode() {
        return code;
    }
}
