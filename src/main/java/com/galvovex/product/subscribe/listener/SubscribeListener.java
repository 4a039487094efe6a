package com.galvovex.product.subscribe.listener;

/**
 * Marks a helper that takes part in the subscription flow (ShowShadeViewUtil, the guide shade
 * shown over the subscription screens). It asks nothing of its implementors.
 */
public interface SubscribeListener {
}
