// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

/**
 * Short name of the pager title interface. The navigator calls these hooks as pages are selected
 * and swiped.
 */
public interface d {

    /** The title became the selected one. */
    void a(int index, int totalCount);

    /** The title stopped being the selected one. */
    void b(int index, int totalCount);

    /** The title's page is being left; leavePercent runs from 0 (still selected) to 1 (gone). */
    void a(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** The title's page is being entered; enterPercent runs from 0 (away) to 1 (selected). */
    void b(int index, int totalCount, float enterPercent, boolean leftToRight);
}
