// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
package cn.sharesdk.wechat.moments;

/**
 * Names the WechatMoments share platform; ShareSDK.getPlatform(NAME) gives its Platform.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
