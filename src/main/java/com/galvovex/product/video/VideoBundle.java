/*
 * Serializable wrapper of a list of string maps. The constructor copies the outer list, turning
 * null into an empty list, while the maps themselves stay shared. getList returns that internal
 * copy, so changes made through it persist.
 */
package com.galvovex.product.video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A list of video items (the article maps of a column) carried between the video screens: in the
 * "list" extra of ListVideoActivity and ListVideoCommentActivity, and on the event bus back to the
 * card list after likes change. Holds its own copy of the list.
 */
public class VideoBundle implements Serializable {

    private final ArrayList<HashMap<String, String>> list;

    public VideoBundle(ArrayList<HashMap<String, String>> list) {
        this.list = list != null ? new ArrayList<>(list) : new ArrayList<HashMap<String, String>>();
    }

    public ArrayList<HashMap<String, String>> getList() {
        return list;
    }
}
