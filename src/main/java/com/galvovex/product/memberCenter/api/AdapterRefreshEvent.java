/*
 * Carries a refresh kind and a name in public mutable fields and holds no logic. Receivers branch
 * on type.
 */
package com.galvovex.product.memberCenter.api;

/**
 * Posted on EventBus when the adapters of the open screens must redraw their rows. type 2: a new
 * font was applied (name is the font's name), so every list redraws with the new typeface.
 */
public class AdapterRefreshEvent {
    public int type;
    public String name;

    public AdapterRefreshEvent(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
