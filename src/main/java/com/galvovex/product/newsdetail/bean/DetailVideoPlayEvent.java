package com.galvovex.product.newsdetail.bean;

/**
 * EventBus event: a video in a live list started to play, so other players of the detail
 * screen pause.
 */
public class DetailVideoPlayEvent {
}
