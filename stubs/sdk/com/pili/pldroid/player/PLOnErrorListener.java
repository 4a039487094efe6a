// Stand-in for PLDroidPlayer (com.pili.pldroid.player), which no registry here serves: only the members this app calls.
package com.pili.pldroid.player;

/**
 * Told of a playback error; returning true marks it handled.
 */
public interface PLOnErrorListener {

    boolean onError(int errorCode);
}
