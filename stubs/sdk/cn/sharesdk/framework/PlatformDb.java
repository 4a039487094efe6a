// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
// Added for third-party login.
package cn.sharesdk.framework;

/**
 * The authorised user of a platform (id, name, icon), as its authorisation left it; null before.
 */
public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;

    void set(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
