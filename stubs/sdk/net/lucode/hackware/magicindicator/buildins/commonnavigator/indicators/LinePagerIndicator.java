// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2;

/**
 * Real name of the line indicator {@link a_2}.
 */
public class LinePagerIndicator extends a_2 {

    public LinePagerIndicator(Context context) {
        super(context);
    }
}
