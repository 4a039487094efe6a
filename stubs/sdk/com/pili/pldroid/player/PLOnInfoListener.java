// Stand-in for PLDroidPlayer (com.pili.pldroid.player), which no registry here serves: only the members this app calls.
package com.pili.pldroid.player;

/**
 * Told of player events such as 701/702 (buffering start/end) and 3 (first frame).
 */
public interface PLOnInfoListener {

    void onInfo(int what, int extra);
}
