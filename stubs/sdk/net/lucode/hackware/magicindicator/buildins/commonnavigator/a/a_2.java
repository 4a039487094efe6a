// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.content.Context;

/**
 * Short name of the navigator adapter: the number of titles, each title view and the indicator.
 */
public abstract class a_2 {

    public abstract int a();

    public abstract d a(Context context, int index);

    public abstract c a(Context context);
}
