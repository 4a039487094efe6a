/*
 * Reorders how pager children are drawn, so the page whose on-screen centre is nearest the pager's
 * centre is drawn last, on top of its neighbours. Padding clipping is off so that neighbouring
 * pages stay visible beside the current one.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.zhouwei.mzbanner.CustomViewPager;

import java.util.ArrayList;
import java.util.Collections;

public class MyCustomViewPager extends CustomViewPager {



    public MyCustomViewPager(Context context) {
        super(context);
        init();
    }

    public MyCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private ArrayList<Integer> drawOrder = new ArrayList<>();
    private SparseArray<Integer> distanceToIndex = new SparseArray<>();

    private void init() {
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
            // The order is rebuilt at the start of each drawing pass (i == 0) or when the child
            // count changes, and is reused for the remaining indices.
            if (i == 0 || (distanceToIndex.size() != childCount)) {
                drawOrder.clear();//相邻view的相对位置
                distanceToIndex.clear();

                int centerX = getCenterX(this);
                for (int index = 0; index < childCount; index++) {
                    View c = getChildAt(index);
                    int l = getCenterX(c);
                    int d = Math.abs(centerX - l);
                    if (distanceToIndex.get(d) != null) {
                        d++;
                    }
                    drawOrder.add(d);
                    distanceToIndex.append(d, index);
                }

                //排序
                Collections.sort(drawOrder);
            }
            // The sorted distances run nearest first, so i = 0 takes the farthest child. Distances
            // 300, 0, 300 become 300, 0, 301 after the tie bump, so i = 0 returns child 2, i = 1
            // returns child 0, and i = 2 returns child 1.
            return distanceToIndex.get(drawOrder.get(childCount - 1 - i));
    }

    //获取view在屏幕上的中心X坐标
    private int getCenterX(View c) {
        int[] location = new int[2];
        c.getLocationOnScreen(location);
        return location[0] + c.getWidth() / 2;
    }

}
