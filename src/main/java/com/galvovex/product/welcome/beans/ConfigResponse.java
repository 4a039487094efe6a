/*
 * Holds the app configuration as one object tree. objectFromData turns a JSON string into it and
 * unwraps a surrounding reply when there is one. The getters hand out the parts, which callers
 * must null-check. Gson runs with default naming, so every field name must match its JSON key
 * exactly, including app_UIConf and siteID; renaming a field silently drops that value. All nested
 * types are Serializable so the parsed object can be kept whole.
 */
package com.galvovex.product.welcome.beans;

import com.galvovex.product.bean.sugar.FontType;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.List;

/**
 * The app configuration returned by getConfig (the "data" object of the reply, also cached under
 * "cache_config_appID_" + appId). Field names are the JSON keys. The app_* parts are typed with
 * the existing beans of this package (AppUIConfBean, AppGlobalConfBean ...); siteConfig, the
 * cover page fields (pageType, picUrl*, pageUrl) and article belong to the site / splash part.
 * Any part absent from the JSON stays null (numbers 0).
 */
public class ConfigResponse implements Serializable {

    /**
     * Primitive ints cannot tell a missing key from a sent 0.
     */
    private int id;
    private int siteID;
    private int version;
    private int app_siteID;
    private String app_name;
    private String app_icon;
    private String app_description;
    private String app_pubTime;
    private AppUIConfBean app_UIConf;
    private AppGlobalConfBean app_globalConf;
    private AppTemplateConfBean app_templateConf;
    private AppVersionBean app_version;
    private AppParameterConfBean app_parameterConf;
    private AppSpecialConfBean app_specialConf;
    private String ssoUrl;
    private String rootUrl;
    private String app_downloadUrl;
    private String tenantCode;
    private QaConfBean qa;
    private DiscussConfBean discussConf;
    private TipoffConfBean tipoff;
    private LiveEntity live;
    /**
     * Each element is an AdvBean; the list is null when the key is absent and empty when the data
     * sends an empty array.
     */
    private List<AdvBean> ad;

    private SiteConfig siteConfig;
    /** Cover page kind: 0 a picture (picUrlBig, else picUrlMiddle, else picSmall), 1 a web page (pageUrl). */
    private int pageType;
    private String picUrlBig;
    private String picUrlMiddle;
    private String picSmall;
    private String pageUrl;
    /**
     * Filled from the config's own article key and separate from the ArticleBean of AdvBean.
     */
    private ArticleEntity article;

    /**
     * Parses the config object. The whole cached reply ({"status":0,"data":{config}}) is accepted
     * too: its "data" object is parsed then. Returns null when str is null or not a JSON object.
     */
    public static ConfigResponse objectFromData(String str) {
        if (str == null) {
            return null;
        }
        try {
            // Malformed text throws a JsonSyntaxException, which is a JsonParseException and is
            // caught below.
            JsonElement root = new JsonParser().parse(str);
            // A top-level array, string or number is not a config, so "[1,2]" returns null.
            if (root == null || !root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement data = object.get("data");
            // Only an object under data is unwrapped: {"status":0,"data":{"version":3}} yields
            // version 3, while {"version":3,"data":"x"} is parsed whole.
            if (data != null && data.isJsonObject()) {
                object = data.getAsJsonObject();
            }
            // fromJson throws a JsonParseException when a value does not fit its field, such as
            // text where an int is declared; unknown keys are ignored.
            return new Gson().fromJson(object, ConfigResponse.class);
        } catch (JsonParseException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public int getSiteID() {
        return siteID;
    }

    public int getVersion() {
        return version;
    }

    public int getApp_siteID() {
        return app_siteID;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getApp_description() {
        return app_description;
    }

    public String getApp_pubTime() {
        return app_pubTime;
    }

    public AppUIConfBean getApp_UIConf() {
        return app_UIConf;
    }

    public AppGlobalConfBean getApp_globalConf() {
        return app_globalConf;
    }

    public AppTemplateConfBean getApp_templateConf() {
        return app_templateConf;
    }

    public AppVersionBean getApp_version() {
        return app_version;
    }

    public AppParameterConfBean getApp_parameterConf() {
        return app_parameterConf;
    }

    public AppSpecialConfBean getApp_specialConf() {
        return app_specialConf;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public String getApp_downloadUrl() {
        return app_downloadUrl;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public QaConfBean getQa() {
        return qa;
    }

    public DiscussConfBean getDiscussConf() {
        return discussConf;
    }

    public TipoffConfBean getTipoff() {
        return tipoff;
    }

    public LiveEntity getLive() {
        return live;
    }

    public List<AdvBean> getAd() {
        return ad;
    }

    public SiteConfig getSiteConfig() {
        return siteConfig;
    }

    public int getPageType() {
        return pageType;
    }

    public String getPicUrlBig() {
        return picUrlBig;
    }

    public String getPicUrlMiddle() {
        return picUrlMiddle;
    }

    public String getPicSmall() {
        return picSmall;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public ArticleEntity getArticle() {
        return article;
    }

    /**
     * Site-wide switches: share template, phone binding, service terms / privacy policy pages,
     * gray mode, downloadable fonts and the ask (qa) limits.
     */
    public static class SiteConfig implements Serializable {
        /**
         * Reuses the template type of AppTemplateConfBean, so a change there also changes how this
         * part is parsed.
         */
        private AppTemplateConfBean.TemplateBean shareTemplate;
        /** 1 when a third-party login must have a bound phone. */
        private int bindPhone;
        private AppSpecialConfBean.ServiceTermsBean serviceTerms;
        private AppSpecialConfBean.PrivacyPolicyBean privacyPolicy;
        /** 1 turns the app gray. */
        private int turnGray;
        /**
         * Null when no fonts are configured, and its list may be null too.
         */
        private FontEntity font;
        private QaEntity qa;

        public AppTemplateConfBean.TemplateBean getShareTemplate() {
            return shareTemplate;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public AppSpecialConfBean.ServiceTermsBean getServiceTerms() {
            return serviceTerms;
        }

        public AppSpecialConfBean.PrivacyPolicyBean getPrivacyPolicy() {
            return privacyPolicy;
        }

        public int getTurnGray() {
            return turnGray;
        }

        public FontEntity getFont() {
            return font;
        }

        public QaEntity getQa() {
            return qa;
        }

        /** The fonts offered for download. */
        public static class FontEntity implements Serializable {
            private List<FontType> list;

            public List<FontType> getList() {
                return list;
            }
        }

        /** Ask settings; the word counts are numbers sent as text. */
        public static class QaEntity implements Serializable {
            private String askTo;
            /**
             * Public and read without getters, unlike askTo; callers must parse the text
             * themselves, and it is null when the key is absent.
             */
            public String wordcount_title;
            public String wordcount_content;

            public String getAskTo() {
                return askTo;
            }
        }
    }

    /** The article a splash or popup ad opens. */
    public static class ArticleEntity implements Serializable {
        /**
         * Unlike the other nested types this one has setters, so callers can build or adjust an
         * instance in code.
         */
        private int fileId;
        private int articleType;
        private String title;
        private String contentUrl;

        public int getFileId() {
            return fileId;
        }

        public void setFileId(int fileId) {
            this.fileId = fileId;
        }

        public int getArticleType() {
            return articleType;
        }

        public void setArticleType(int articleType) {
            this.articleType = articleType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }
    }

    /** Live settings. */
    public static class LiveEntity implements Serializable {
        /**
         * An int switch that reads 0 when the data omits it.
         */
        private int liveUserOpen;

        public int getLiveUserOpen() {
            return liveUserOpen;
        }
    }
}
