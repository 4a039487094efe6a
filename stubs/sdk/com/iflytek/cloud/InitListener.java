// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves: only the members this app calls.
package com.iflytek.cloud;

/**
 * Told once whether the synthesizer engine came up (ErrorCode.SUCCESS) or not.
 */
public interface InitListener {
    void onInit(int code);
}
