/*
 * Swaps a tab title between two colours, held in c and b_3, and between plain and fake-bold text
 * once a transition fraction crosses changePercent. The two-argument overrides are forwarded to an
 * optional PositionListener.
 */
package com.galvovex.product.view;

import android.content.Context;

public class ColorTransitionTitleView extends net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.b {

    /**
     * The threshold for both fraction callbacks; 0.5 makes the swap happen halfway.
     */
    private float changePercent = 0.5f;
    private float zoomThreshold = 0.85f;

    public ColorTransitionTitleView(Context context) {
        super(context);
    }

    @Override
    public void a(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // With the default 0.5, a leavePercent of 0.6 switches to c and plain text, while 0.3
        // keeps b_3 and bold.
        if(leavePercent >= changePercent){
            setTextColor(c);
            getPaint().setFakeBoldText(false);
            invalidate();
        } else {
            setTextColor(b_3);
            getPaint().setFakeBoldText(true);
        }
    }

    PositionListener listener;
    @Override
    public void b(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // This mirrors the four-argument a: enterPercent at or above the threshold selects b_3 and
        // bold.
        if(enterPercent >= changePercent){
            setTextColor(b_3);
            getPaint().setFakeBoldText(true);
            invalidate();
        } else {
            setTextColor(c);
            getPaint().setFakeBoldText(false);
        }
    }

    @Override
    public void a(int index, int totalCount) {
        // Without a listener these callbacks do nothing.
        if(listener != null){
            listener.onSelect(index,totalCount);
        }
    }

    @Override
    public void b(int index, int totalCount) {
        if(listener != null){
            listener.onDeselect(index,totalCount);
        }
    }

    public interface PositionListener{
        public void onSelect(int index, int totalCount);
        public void onDeselect(int index, int totalCount);
    }

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }

    public void setOnSelectListener(PositionListener listener){
        this.listener = listener;
    }
}
