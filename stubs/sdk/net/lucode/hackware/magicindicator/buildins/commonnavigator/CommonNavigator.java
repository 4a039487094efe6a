// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;

/**
 * Real name of the navigator {@link a_2}; it takes a
 * {@link net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter}.
 */
public class CommonNavigator extends a_2 {

    public CommonNavigator(Context context) {
        super(context);
    }
}
