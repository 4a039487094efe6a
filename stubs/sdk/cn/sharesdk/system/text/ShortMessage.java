// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
package cn.sharesdk.system.text;

/**
 * Names the ShortMessage share platform; ShareSDK.getPlatform(NAME) gives its Platform.
 */
public class ShortMessage {
    public static final String NAME = "ShortMessage";
}
