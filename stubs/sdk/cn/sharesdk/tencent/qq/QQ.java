// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
package cn.sharesdk.tencent.qq;

/**
 * Names the QQ share platform; ShareSDK.getPlatform(NAME) gives its Platform.
 */
public class QQ {
    public static final String NAME = "QQ";
}
