/*
 * Holds member-related switches and policy page links parsed from JSON by Gson: service terms,
 * privacy policy and deactivation pages, nickname and head edit flags, a phone-binding flag and a
 * list of titled links. The Context constructor sets only status and turnGray, leaving every
 * nested section null. Each nested type repeats the pair of objectFromData helpers, one parsing
 * the whole text and one first extracting a member by key with org.json.
 */
package com.galvovex.product.welcome.beans;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSpecialConfBean implements Serializable{
    /**
     * status : 0
     */

    private int status;
    /**
     * Field names must match JSON member names exactly, such as serviceTerms and privacyPolicy,
     * because Gson maps by name.
     */
    private ServiceTermsBean serviceTerms;
    private PrivacyPolicyBean privacyPolicy;
    private DeactivatePolicy deactivatePolicy;
    /**
     * Java default 0 here, but the Context constructor sets 1, so an object built for defaults
     * starts at 1 while a Gson-built one without the member starts at 0.
     */
    private int turnGray ;

    /**
     * memberNickName : {"canEdit":1}
     */

    private MemberNickName memberNickName;
    /**
     * bindPhone : 0
     */

    private int bindPhone = 0;

    /**
     * Null unless the JSON carries it; neither constructor sets it.
     */
    private MemberHead memberHead;

    /**
     * Null, not empty, when the JSON omits the member, so callers must check; Gson builds an
     * ArrayList when the member is present.
     */
    private List<MemberLinks> memberLinks;

    /**
     * Gson runs this constructor, so field initializers such as bindPhone = 0 still apply; only
     * members present in the JSON overwrite them.
     */
    public AppSpecialConfBean() {
    }

    /**
     * Sets status 0 and turnGray 1; bindPhone keeps its initializer 0 and every nested section
     * stays null.
     */
    public AppSpecialConfBean(Context context) {
        status = 0;
        turnGray = 1;
    }

    public MemberNickName getMemberNickName() {
        return memberNickName;
    }

    public void setMemberNickName(MemberNickName memberNickName) {
        this.memberNickName = memberNickName;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public MemberHead getMemberHead() {
        return memberHead;
    }

    public void setMemberHead(MemberHead memberHead) {
        this.memberHead = memberHead;
    }

    public List<MemberLinks> getMemberLinks() {
        return memberLinks;
    }

    public void setMemberLinks(List<MemberLinks> memberLinks) {
        this.memberLinks = memberLinks;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTurnGray() {
        return turnGray;
    }

    public void setTurnGray(int turnGray) {
        this.turnGray = turnGray;
    }

    public ServiceTermsBean getServiceTerms() {
        return serviceTerms;
    }

    public void setServiceTerms(ServiceTermsBean serviceTerms) {
        this.serviceTerms = serviceTerms;
    }

    public PrivacyPolicyBean getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(PrivacyPolicyBean privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public DeactivatePolicy getDeactivatePolicy() {
        return deactivatePolicy;
    }

    public void setDeactivatePolicy(DeactivatePolicy deactivatePolicy) {
        this.deactivatePolicy = deactivatePolicy;
    }

    /**
     * canEdit starts at 1 through its field initializer, which Gson keeps when the JSON omits it
     * because the implicit no-argument constructor runs. Example: parsing {} yields canEdit 1,
     * while {"canEdit":0} yields 0.
     */
    public static class MemberNickName implements Serializable{
        /**
         * canEdit : 1
         */

        private int canEdit = 1;

        public int getCanEdit() {
            return canEdit;
        }

        public void setCanEdit(int canEdit) {
            this.canEdit = canEdit;
        }
        public static MemberNickName objectFromData(String str) {

            return new Gson().fromJson(str, MemberNickName.class);
        }

        /**
         * Example: str {"memberNickName":{"canEdit":0}} with key memberNickName gives getString
         * the inner object's JSON text, which Gson reads as canEdit 0; a missing key prints the
         * exception and returns null.
         */
        public static MemberNickName objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), MemberNickName.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Two int flags with no initializers, so an absent member reads as 0, unlike MemberNickName's
     * canEdit.
     */
    public static class MemberHead implements Serializable{

        private int canEdit;
        private int canAudit;

        public int getCanEdit() {
            return canEdit;
        }

        public void setCanEdit(int canEdit) {
            this.canEdit = canEdit;
        }

        public int getCanAudit() {
            return canAudit;
        }

        public void setCanAudit(int canAudit) {
            this.canAudit = canAudit;
        }
        public static MemberHead objectFromData(String str) {

            return new Gson().fromJson(str, MemberHead.class);
        }

        public static MemberHead objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), MemberHead.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * One entry of memberLinks: a title and a url, both null when absent from its JSON object.
     */
    public static class MemberLinks implements Serializable{

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
        public static MemberLinks objectFromData(String str) {

            return new Gson().fromJson(str, MemberLinks.class);
        }

        public static MemberLinks objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), MemberLinks.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * A page description with a title and two path strings, innerPath and webPath; the same
     * three-field shape is repeated in PrivacyPolicyBean and DeactivatePolicy.
     */
    public static class ServiceTermsBean implements Serializable{

        private String title;
        private String innerPath ;
        private String webPath;

        public String getWebPath() {
            return webPath;
        }

        public void setWebPath(String webPath) {
            this.webPath = webPath;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getInnerPath() {
            return innerPath;
        }

        public void setInnerPath(String innerPath) {
            this.innerPath = innerPath;
        }

        public static ServiceTermsBean objectFromData(String str) {

            return new Gson().fromJson(str, ServiceTermsBean.class);
        }

        /**
         * Returns null and prints the trace when str is not a JSON object or has no member key;
         * Gson syntax errors are not caught.
         */
        public static ServiceTermsBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), ServiceTermsBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Same fields as ServiceTermsBean; Gson fills it when the outer JSON has a privacyPolicy
     * member.
     */
    public static class PrivacyPolicyBean implements Serializable{

        private String title;
        private String innerPath ;
        private String webPath;

        public String getWebPath() {
            return webPath;
        }

        public void setWebPath(String webPath) {
            this.webPath = webPath;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getInnerPath() {
            return innerPath;
        }

        public void setInnerPath(String innerPath) {
            this.innerPath = innerPath;
        }

        public static ServiceTermsBean objectFromData(String str) {

            return new Gson().fromJson(str, ServiceTermsBean.class);
        }

        public static ServiceTermsBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), ServiceTermsBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Third instance of the title, innerPath and webPath shape, read from the deactivatePolicy
     * member.
     */
    public static class DeactivatePolicy implements Serializable{

        private String title;
        private String innerPath ;
        private String webPath;

        public String getWebPath() {
            return webPath;
        }

        public void setWebPath(String webPath) {
            this.webPath = webPath;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getInnerPath() {
            return innerPath;
        }

        public void setInnerPath(String innerPath) {
            this.innerPath = innerPath;
        }

        public static DeactivatePolicy objectFromData(String str) {

            return new Gson().fromJson(str, DeactivatePolicy.class);
        }

        /**
         * Keyed parse: null on a JSONException, including a missing key.
         */
        public static DeactivatePolicy objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DeactivatePolicy.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Parses the whole section: Gson reads every nested type in one pass, so the nested helpers
     * are only needed to parse one part alone.
     */
    public static AppSpecialConfBean objectFromData(String str) {

        return new Gson().fromJson(str, AppSpecialConfBean.class);
    }

    /**
     * Extracts key from a wrapping object first, such as a response whose member holds this
     * section; null if the member is missing.
     */
    public static AppSpecialConfBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), AppSpecialConfBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


}
