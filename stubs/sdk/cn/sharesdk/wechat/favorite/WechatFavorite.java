// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
package cn.sharesdk.wechat.favorite;

/**
 * Names the WechatFavorite share platform; ShareSDK.getPlatform(NAME) gives its Platform.
 */
public class WechatFavorite {
    public static final String NAME = "WechatFavorite";
}
