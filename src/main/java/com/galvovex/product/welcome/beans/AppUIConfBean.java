/*
 * Holds the app's UI configuration (status, header style, theme colour, logo, icons, slider style,
 * header images and a share-image layout) and builds it from JSON with Gson. Gson writes the
 * private fields directly by matching JSON keys to field names, so keys must match the names
 * exactly as spelled, including topSyle. ShareImageBean and SharePicBean hold the share layout,
 * and every class here implements Serializable so the whole tree can be serialized together.
 */
package com.galvovex.product.welcome.beans;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUIConfBean implements Serializable {
    private int status;
    private int topSyle;
    /**
     * The initializer runs under both constructors, so a payload without this key leaves it at 0.
     */
    private int topWhite = 0;
    // 为 true 时, 列表图片不检查页面是否已销毁就加载
    public boolean ignoreDestroyedCheck;
    private String themeColor;
    private String logo;
    private String personalCenterIcon;
    private String about;
    private int sliderStyle ;
    private String topImage;
    private String topFrontImage;
    private ShareImageBean shareImage ;

    public String getTopFrontImage() {
        return topFrontImage;
    }

    public void setTopFrontImage(String topFrontImage) {
        this.topFrontImage = topFrontImage;
    }

    /**
     * Used by Gson: status and sliderStyle start at 0 and the strings start null, so fields absent
     * from the JSON stay null rather than empty.
     */
    public AppUIConfBean(){}
    /**
     * Gives defaults instead of nulls: status 0, topSyle 1, a fixed hex theme colour and empty
     * strings for logo, icon and about; topImage, topFrontImage, shareImage and sliderStyle are
     * not set here and stay null or 0.
     */
    public AppUIConfBean(Context context) {
        status = 0;
        topSyle  = 1;
        themeColor = "#9801F3";
        logo = "";
        personalCenterIcon = "";
        about = "";
    }

    public ShareImageBean getShareImage() {
        return shareImage;
    }

    public void setShareImage(ShareImageBean shareImage) {
        this.shareImage = shareImage;
    }

    public int getTopWhite() {
        return topWhite;
    }

    public void setTopWhite(int topWhite) {
        this.topWhite = topWhite;
    }

    public int getSliderStyle() {
        return sliderStyle;
    }

    public void setSliderStyle(int sliderStyle) {
        this.sliderStyle = sliderStyle;
    }

    public String getTopImage() {
        return topImage;
    }

    public void setTopImage(String topImage) {
        this.topImage = topImage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTopSyle() {
        return topSyle;
    }

    public void setTopSyle(int topSyle) {
        this.topSyle = topSyle;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPersonalCenterIcon() {
        return personalCenterIcon;
    }

    public void setPersonalCenterIcon(String personalCenterIcon) {
        this.personalCenterIcon = personalCenterIcon;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }


    /**
     * A null input gives null, and malformed JSON raises Gson's unchecked exception to the caller
     * instead of returning null.
     */
    public static AppUIConfBean objectFromData(String str) {
        return new Gson().fromJson(str, AppUIConfBean.class);
    }

    /**
     * getString turns a nested object into its JSON text, so {"conf":{"status":1}} with key "conf"
     * yields a bean with status 1. A missing key or malformed outer JSON throws JSONException,
     * which is printed and turned into a null return; errors in the inner Gson parse are not
     * caught.
     */
    public static AppUIConfBean objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), AppUIConfBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Each of the six share-image parts is one SharePicBean; any part missing from the JSON stays
     * null, so readers must null-check each.
     */
    public static class ShareImageBean implements Serializable{
       private SharePicBean topLogo;
      private   SharePicBean titleImage;
    private SharePicBean titleSource;
    private SharePicBean contentSource;
    private SharePicBean bottomLogo;
    private   SharePicBean guideWord ;

        public SharePicBean getTopLogo() {
            return topLogo;
        }

        public void setTopLogo(SharePicBean topLogo) {
            this.topLogo = topLogo;
        }

        public SharePicBean getTitleImage() {
            return titleImage;
        }

        public void setTitleImage(SharePicBean titleImage) {
            this.titleImage = titleImage;
        }

        public SharePicBean getTitleSource() {
            return titleSource;
        }

        public void setTitleSource(SharePicBean titleSource) {
            this.titleSource = titleSource;
        }

        public SharePicBean getContentSource() {
            return contentSource;
        }

        public void setContentSource(SharePicBean contentSource) {
            this.contentSource = contentSource;
        }

        public SharePicBean getBottomLogo() {
            return bottomLogo;
        }

        public void setBottomLogo(SharePicBean bottomLogo) {
            this.bottomLogo = bottomLogo;
        }

        public SharePicBean getGuideWord() {
            return guideWord;
        }

        public void setGuideWord(SharePicBean guideWord) {
            this.guideWord = guideWord;
        }

        /**
         * Absent keys leave style 0, value null and checked false.
         */
        public static class SharePicBean implements Serializable {
            private int style;
            private String value;
            private boolean checked;

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public int getStyle() {
                return style;
            }

            public void setStyle(int style) {
                this.style = style;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

        }


    }
}
