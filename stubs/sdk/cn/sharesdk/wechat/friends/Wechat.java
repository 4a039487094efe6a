// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
package cn.sharesdk.wechat.friends;

/**
 * Names the Wechat share platform; ShareSDK.getPlatform(NAME) gives its Platform.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
