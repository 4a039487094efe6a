/*
 * Getter-only holder of the authInfo reply, filled by field name.
 */
package com.galvovex.product.welcome.beans;

/**
 * Reply of the authInfo call: status 0 on success, and data holding the encrypted app key and
 * secret plus apiData, from which the decryption key is cut.
 */
public class AuthInfoBean {

    /**
     * Stored as an int, so a reply with no status also reads as 0; a non-null data is the surer
     * sign of success.
     */
    private int status;
    private AuthInfo data;

    public int getStatus() {
        return status;
    }

    public AuthInfo getData() {
        return data;
    }

    public static class AuthInfo {
        private String appKey;
        private String appSecret;
        private String apiData;

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getApiData() {
            return apiData;
        }
    }
}
