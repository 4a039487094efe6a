// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves: only the members this app calls.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a_2;

/**
 * The indicator bar placed in layouts: it shows one navigator and hands it the page events that
 * {@link c#a(MagicIndicator, android.support.v4.view.ViewPager)} forwards from the bound pager.
 */
public class MagicIndicator extends FrameLayout {

    a_2 navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(a_2 navigator) {
        if (this.navigator == navigator) {
            return;
        }
        // The library also calls the old navigator's detach hook and the new one's attach hook;
        // this stub calls neither.
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
