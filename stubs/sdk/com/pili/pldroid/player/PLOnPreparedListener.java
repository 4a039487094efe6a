// Stand-in for PLDroidPlayer (com.pili.pldroid.player), which no registry here serves: only the members this app calls.
package com.pili.pldroid.player;

/**
 * Told when the stream is ready to play, with the time preparing took, in milliseconds.
 */
public interface PLOnPreparedListener {

    void onPrepared(int preparedTime);
}
