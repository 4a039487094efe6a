// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
package cn.sharesdk.tencent.qzone;

/**
 * Names the QZone share platform; ShareSDK.getPlatform(NAME) gives its Platform.
 */
public class QZone {
    public static final String NAME = "QZone";
}
