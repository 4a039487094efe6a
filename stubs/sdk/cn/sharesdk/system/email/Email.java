// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
package cn.sharesdk.system.email;

/**
 * Names the Email share platform; ShareSDK.getPlatform(NAME) gives its Platform.
 */
public class Email {
    public static final String NAME = "Email";
}
