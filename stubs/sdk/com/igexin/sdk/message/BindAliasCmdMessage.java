// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry here serves: only the members this app calls.
package com.igexin.sdk.message;

/**
 * Command result with its serial number and result code.
 */
public class BindAliasCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
