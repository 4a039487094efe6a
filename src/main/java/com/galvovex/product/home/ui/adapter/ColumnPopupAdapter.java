/*
 * Holds no adapter code: two static fields that the home page and the popup grid both read and
 * write, and the listener through which the popup reports back. Being static, each field has one
 * value for the whole process until it is set again.
 */
package com.galvovex.product.home.ui.adapter;

/**
 * State of the column popup of the home news page (the subscription grid opened from its "+"
 * button): which column is chosen there and whether the popup is up, shared between the page and
 * the grid; PopupListener is how the page hears from it.
 */
public class ColumnPopupAdapter {

    /** Index of the chosen column, seeded with the current page when the popup opens. */
    public static int chosenPos;
    /** True while the popup is showing. */
    public static boolean popupShowing;

    public interface PopupListener {
        /** A column was chosen in the popup. */
        void onChosenPosition(int position);

        /** The set or order of columns was edited in the popup. */
        void setColumnsChanged(boolean changed);
    }
}
