// Stand-in for PLDroidPlayer (com.pili.pldroid.player), which no registry here serves: only the members this app calls.
package com.pili.pldroid.player;

/**
 * Told how much of the stream is buffered, in percent.
 */
public interface PLOnBufferingUpdateListener {

    void onBufferingUpdate(int percent);
}
