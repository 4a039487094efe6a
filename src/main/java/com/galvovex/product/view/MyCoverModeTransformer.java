/*
 * Shrinks and slides ViewPager pages into a gallery strip: the centred page shows at maxScale, and
 * neighbours shrink toward minScale while moving inward. Each call first corrects position for the
 * pager's left padding; the first call also caches the page width and derives the inward shift
 * from it. Pages one page away or more get fixed end values, which the inner branches also reach
 * at ±1, so the motion stays continuous.
 */
package com.galvovex.product.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 无缝的画廊效果
 */
public class MyCoverModeTransformer implements ViewPager.PageTransformer {
    private float maxTranslation = 0;
    private float pageWidth = 0;
    private float paddingRatio = 0;
    private float minScale = 0.9f;
    private float maxScale = 1;

    private ViewPager viewPager;

    public MyCoverModeTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private int pageOffset;

    @Override
    public void transformPage(View view, float position) {
        //居中的处理
        if (paddingRatio == 0) {
            float paddingLeft = viewPager.getPaddingLeft();
            float paddingRight = viewPager.getPaddingRight();
            // For example, 100 px of padding on each side of a 1080 px pager gives 100 / 880 ≈
            // 0.114, which puts the centred page at position 0.
            paddingRatio = paddingLeft / (viewPager.getMeasuredWidth() - paddingLeft - paddingRight);
        }
        position = position - paddingRatio;


        if (pageWidth == 0) {
            pageWidth = view.getWidth();
            // This is half the width a page loses between the two scales: with 0.9 and 1 on a 1000
            // px page, it is 50 px.
            maxTranslation = pageWidth * (2 - maxScale - minScale) / 2;
        }

        //不可见的item设置属性并跳过
        if (position <= -1.0f) {
            view.setTranslationX(maxTranslation + pageOffset);
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        } else if (position <= 1.0f) {  //(-1,1]
            //1.调整缩放
            float scaleFactor = Math.abs(1.0f - Math.abs(position));
            // At position 0.5 on that page, the scale is 0.9 + 0.05 = 0.95 and the translation is
            // −25 px.
            float scale = (maxScale - minScale) * scaleFactor;
            //2.调整位移
            float translate = -position * maxTranslation;

            if (position <= -0.5f) { //(-1,-0.5]
                translate += Math.abs(Math.abs(position) - 0.5f) / 0.5f * pageOffset;
                view.setTranslationX(translate);
            } else if (position <= 0.0f) { //(-0.5, 0.0]
                view.setTranslationX(translate);
            } else if (position >= 0.5f) { //[0.5, 1]
                translate -= Math.abs(Math.abs(position) - 0.5f) / 0.5f * pageOffset;
                view.setTranslationX(translate);
            } else {   //(0.0, 0.5)
                view.setTranslationX(translate);
            }
            //3.调整缩放
            view.setScaleX(minScale + scale);
            view.setScaleY(minScale + scale);
        } else { //item不可见
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setTranslationX(-maxTranslation - pageOffset);
        }

    }
}
