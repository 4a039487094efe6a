/*
 * Holds the logged-in member as Gson maps it from login replies and from the cached JSON text.
 * objectFromData turns such text into an Account and returns null for blank or malformed input
 * instead of throwing. checkAccountInfo reads the application's cached Account and treats one
 * without member data as not logged in. MemberEntity carries the member's own fields as strings.
 */
package com.galvovex.product.memberCenter.beans;

import com.galvovex.product.ReaderApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

/**
 * The logged-in member as returned by the login / register calls
 * ({"message":"","data":{member fields}, ...}) and as cached under
 * "login_siteID_" + siteId (Gson text of this bean). getMember is the same object as getData.
 */
public class Account implements Serializable {

    private String message;
    private MemberEntity data;
    /** Set on accounts created through a third-party (WeChat, QQ, Weibo) login. */
    private boolean isThirdPartyLogin;

    /**
     * Returns null when str is blank or is not an account JSON object.
     */
    public static Account objectFromData(String str) {
        // Null, empty and whitespace-only text all give null here without reaching Gson.
        if (str == null || str.trim().length() == 0) {
            return null;
        }
        try {
            // Gson fills fields by their JSON names: absent ones stay null (false for
            // isThirdPartyLogin), and unknown keys are ignored.
            return new Gson().fromJson(str, Account.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON is logged and returned as null, the same as blank input, so callers
            // cannot tell the two apart.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The cached account of the current site when it holds member data, otherwise null (not
     * logged in).
     */
    public static Account checkAccountInfo() {
        ReaderApplication app = ReaderApplication.getInstance();
        // Returns null while the application instance is not yet available.
        if (app == null) {
            return null;
        }
        Account account = app.getAccount();
        // An account without member data counts as logged out, so a non-null result always has
        // getData() non-null.
        if (account == null || account.getData() == null) {
            return null;
        }
        return account;
    }

    public String getMessage() {
        return message;
    }

    public MemberEntity getData() {
        return data;
    }

    /**
     * An alias of getData; both return the same member object.
     */
    public MemberEntity getMember() {
        return data;
    }

    public boolean getIsThirdPartyLogin() {
        return isThirdPartyLogin;
    }

    /**
     * Gson sets the isThirdPartyLogin field directly by name; this setter is only for code that
     * marks an account after parsing.
     */
    public void setThirdPartyLogin(boolean thirdPartyLogin) {
        isThirdPartyLogin = thirdPartyLogin;
    }

    /**
     * Member fields mapped by Gson from JSON keys of the same names. Only some fields have setters
     * for local changes.
     */
    public static class MemberEntity implements Serializable {
        private String id;
        /**
         * AccountPresenter sends this value as "uid" in every signed request.
         */
        private String uid;
        private String userid;
        private String username;
        private String nickname;
        private String phone;
        private String email;
        private String head;
        private String sex;
        private String birthday;
        private String score;
        /**
         * Sent together with uid and the device id in the logout request.
         */
        private String token;
        private String loginType;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getToken() {
            return token;
        }

        public String getLoginType() {
            return loginType;
        }
    }
}
