// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
package cn.sharesdk.sina.weibo;

/**
 * Names the SinaWeibo share platform; ShareSDK.getPlatform(NAME) gives its Platform.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
