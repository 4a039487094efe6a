// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry here serves: only the members this app calls.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * Short name of RefreshLayout, the calls the app makes on a refresh layout.
 */
public interface i {

    /** Turns pull-to-refresh on or off. */
    i c(boolean enabled);

    /** Turns load-more on or off. */
    i b(boolean enabled);

    /** Sets the pull-to-refresh listener. */
    i a(d listener);

    /** Sets the load-more listener. */
    i a(b listener);

    /** Sets the header shown while pulling and refreshing. */
    i a(ClassicsHeader header);

    /** Sets the footer shown while loading more. */
    i a(ClassicsFooter footer);

    /** Ends the refresh. */
    i b();

    /** Ends the load-more. */
    i c();

    /** Ends the load-more and stops further loads until the next refresh. */
    i d();
}
