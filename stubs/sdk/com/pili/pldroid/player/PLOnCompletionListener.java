// Stand-in for PLDroidPlayer (com.pili.pldroid.player), which no registry here serves: only the members this app calls.
package com.pili.pldroid.player;

/**
 * Told when playback reaches the end.
 */
public interface PLOnCompletionListener {

    void onCompletion();
}
