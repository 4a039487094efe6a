// Stand-in for the mdstream news-stream SDK (com.dm.mdstream), which no registry here serves: only the members this app calls.
package com.dm.mdstream.bridge.model;

/**
 * What a stream page asks the app to share, and on which channel.
 */
public class ShareInfo {
    public String sChannel;
    public String shareTitle;
    public String shareImageUrl;
    public String shareWebUrl;
}
