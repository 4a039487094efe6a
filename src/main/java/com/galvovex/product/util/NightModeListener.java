package com.galvovex.product.util;

/**
 * Marks a member screen that follows the app's night mode: it picks its colours from the night
 * state when it is built and reacts to the night-mode events (NightMessage,
 * EventMessage.SaveNightModeState) it subscribes to.
 */
public interface NightModeListener {
}
