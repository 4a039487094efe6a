// Stand-in for MZBannerView (com.zhouwei.mzbanner), which no registry here serves: only the members this app calls.
package com.zhouwei.mzbanner.holder;

/**
 * Makes a new view holder for each banner page.
 */
public interface MZHolderCreator<VH extends MZViewHolder<?>> {

    VH createViewHolder();
}
