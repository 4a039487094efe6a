// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry here serves: only the members this app calls.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.i;

/**
 * Short name of OnRefreshListener.
 */
public interface d {

    void a_(i refreshLayout);
}
