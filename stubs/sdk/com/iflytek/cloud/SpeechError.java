// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves: only the members this app calls.
package com.iflytek.cloud;

/**
 * A failed synthesis, as reported to SynthesizerListener.onCompleted.
 */
public class SpeechError extends Exception {
    public String getPlainDescription(boolean withCode) {
        // withCode is ignored, and the message comes back as it is, or null since nothing here
        // sets one. The iFlytek class adds its error code to the text when withCode is true.
        return getMessage();
    }
}
