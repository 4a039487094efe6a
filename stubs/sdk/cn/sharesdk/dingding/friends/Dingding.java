// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
package cn.sharesdk.dingding.friends;

/**
 * Names the Dingding share platform; ShareSDK.getPlatform(NAME) gives its Platform.
 */
public class Dingding {
    public static final String NAME = "Dingding";
}
