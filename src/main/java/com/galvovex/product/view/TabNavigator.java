/*
 * Only the constructor differs from CommonNavigator: it switches adjust mode on, so every instance
 * starts that way and callers can still change it.
 */
package com.galvovex.product.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * The tab bar navigator of a subscribed column's page: a CommonNavigator whose few tabs share the
 * width (adjust mode) unless the caller turns that off.
 */
public class TabNavigator extends CommonNavigator {

    public TabNavigator(Context context) {
        super(context);
        setAdjustMode(true);
    }
}
