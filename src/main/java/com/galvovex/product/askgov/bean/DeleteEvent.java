package com.galvovex.product.askgov.bean;

/**
 * Event-bus message: the picked video was deleted on the preview screen.
 */
public class DeleteEvent {

    public String path;

    public DeleteEvent() {
    }

    public DeleteEvent(String path) {
        this.path = path;
    }
}
