/*
 * Callback interface, called once per praise when its flight ends in a draw pass; praises cleared
 * by stop() or detaching never call it.
 */
package com.galvovex.product.widget.hipraiseanimationlib;

/**
 * Told when one praise added to a {@link HiPraiseAnimationView} has finished its flight.
 */
public interface PraiseDrawListener {

    void onDrawComplete();
}
