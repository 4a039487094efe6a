package com.galvovex.product.newsdetail.view;

/**
 * Receives the favorite (collect) replies of NewsDetailPresenter: the start of a favorite query,
 * the queried state, and the result of an add or cancel request ("true" on success, null
 * otherwise).
 */
public interface CollectView {

    /**
     * A favorite query was sent; the screen may block its collect buttons until the state
     * arrives. Screens that only send add/cancel requests need not override it.
     */
    default void onCollectStart() {
    }

    /**
     * The queried favorite state of the article. Screens that only send add/cancel requests need
     * not override it.
     */
    default void onCollectStateChanged(boolean collected) {
    }

    /**
     * Result of an add or cancel request: "true" on success, null on any failure.
     */
    void onCollectResult(String result);
}
