// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry here serves: only the members this app calls.
package com.igexin.sdk.message;

/**
 * Result of a command sent to the push service; getAction() tells which subclass it is.
 */
public class GTCmdMessage {
    private int action;

    /**
     * Nothing sets action here, so this always gives 0 in this stub; Getui sets it to the code of
     * the command whose result this is.
     */
    public int getAction() {
        return action;
    }
}
