/*
 * Mutable event carrying one flag. The no-argument constructor leaves night false, and setNight
 * can change it after creation.
 */
package com.galvovex.product.home.bean;

/**
 * Posted when the day/night mode switches, so open screens redraw with the new colours.
 */
public class NightMessage {

    private boolean night;

    public NightMessage() {
    }

    public NightMessage(boolean night) {
        this.night = night;
    }

    public boolean isNight() {
        return night;
    }

    public void setNight(boolean night) {
        this.night = night;
    }
}
