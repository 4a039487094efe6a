/*
 * Immutable event holding one bottom-column index, read through getIndex; it has no setter.
 */
package com.galvovex.product.home.bean;

/**
 * Posted when the selected bottom column of the home screen changes; carries its index.
 */
public class HomeColumnIndexMessage {

    private int index;

    public HomeColumnIndexMessage(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
