// Stand-in for PLDroidPlayer (com.pili.pldroid.player), which no registry here serves: only the members this app calls.
package com.pili.pldroid.player;

/**
 * Told the size of the video once it is known.
 */
public interface PLOnVideoSizeChangedListener {

    void onVideoSizeChanged(int width, int height);
}
