// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves: only the members this app calls.
package com.iflytek.cloud;

/**
 * Result codes of the speech engine.
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
}
