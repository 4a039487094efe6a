/*
 * Holds one search result record as a plain data bean filled by Gson, plus static helpers that
 * turn JSON text into one bean or a list of beans. Gson matches JSON keys to the field names below
 * by reflection, so the fields also define the wire format. The keyed helpers first use org.json
 * to read the string value under a key of an enclosing object, then hand that string to Gson. The
 * plain helpers parse the whole text directly. The getters and setters only read and write fields,
 * with no checks.
 */
package com.galvovex.product.search.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields carry no Gson annotations, so each field name must equal its JSON key exactly. A
 * renamed field is simply left at its default during parsing: 0 for numbers, null for strings.
 */
public class SearchBeanResponse implements Serializable {
    private long version;
    private String tag;
    private int linkID;
    private int fileId;
    private String shareUrl;
    private int countClick;
    private int countShare;
    private int articleType;
    private String contentUrl;
    private String title;
    private String colName;
    private String pic0;
    private String publishtime;
    /**
     * Unlike the int counters, picCount is a String. Gson reads a JSON string or a number into it
     * as text, so changing its type changes what input parses.
     */
    private String picCount;
    private int isBigPic;
    private int position;
    private int bigPic;
    private int colID;
    private int countDiscuss;
    private int isRel;
    private String picMiddle;
    private String attAbstract;
    private int countPraise;
    private int countClickReal;
    private int countClickInitial;
    private int countShareClick;

    /**
     * Parses the whole text as one object. Gson returns null for null or empty input and throws
     * its own exception for malformed JSON; neither case is caught here.
     */
    public static SearchBeanResponse objectFromData(String str) {
        return new Gson().fromJson(str, SearchBeanResponse.class);
    }

    public static SearchBeanResponse objectFromData(String str, String key) {
        try {
            // getString needs the key to be present and the text to be a JSON object; otherwise a
            // JSONException lands in the catch. The value under the key must be JSON text that
            // Gson can read as a single bean.
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), SearchBeanResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null is the failure signal of the keyed single-object form, so callers must check for it
        // before use. A Gson parse error is not a JSONException and still propagates.
        return null;

    }

    public static List<SearchBeanResponse> arraySearchBeanResponseFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop.
        // Without it, Gson would build generic maps instead of SearchBeanResponse items.
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<SearchBeanResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<SearchBeanResponse> arraySearchBeanResponseFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);


            Type listType = new com.google.gson.reflect.TypeToken<ArrayList<SearchBeanResponse>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the single-object form, a JSONException here yields an empty list rather than
        // null. An empty value under the key still makes Gson return null, and a Gson parse error
        // propagates.
        return new ArrayList<>();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getBigPic() {
        return bigPic;
    }

    public void setBigPic(int bigPic) {
        this.bigPic = bigPic;
    }

    public int getIsRel() {
        return isRel;
    }

    public void setIsRel(int isRel) {
        this.isRel = isRel;
    }

    public String getPicMiddle() {
        return picMiddle;
    }

    public void setPicMiddle(String picMiddle) {
        this.picMiddle = picMiddle;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCountDiscuss() {
        return countDiscuss;
    }

    public void setCountDiscuss(int countDiscuss) {
        this.countDiscuss = countDiscuss;
    }

    public String getAttAbstract() {
        return attAbstract;
    }

    public void setAttAbstract(String attAbstract) {
        this.attAbstract = attAbstract;
    }

    public int getCountClickInitial() {
        return countClickInitial;
    }

    public void setCountClickInitial(int countClickInitial) {
        this.countClickInitial = countClickInitial;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getLinkID() {
        return linkID;
    }

    public void setLinkID(int linkID) {
        this.linkID = linkID;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getPic0() {
        return pic0;
    }

    public void setPic0(String pic0) {
        this.pic0 = pic0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCountPraise() {
        return countPraise;
    }

    public void setCountPraise(int countPraise) {
        this.countPraise = countPraise;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getColID() {
        return colID;
    }

    public void setColID(int colID) {
        this.colID = colID;
    }

    public int getCountShare() {
        return countShare;
    }

    public void setCountShare(int countShare) {
        this.countShare = countShare;
    }

    public String getPicCount() {
        return picCount;
    }

    public void setPicCount(String picCount) {
        this.picCount = picCount;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public int getIsBigPic() {
        return isBigPic;
    }

    public void setIsBigPic(int isBigPic) {
        this.isBigPic = isBigPic;
    }

    public int getCountClick() {
        return countClick;
    }

    public void setCountClick(int countClick) {
        this.countClick = countClick;
    }

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public int getCountClickReal() {
        return countClickReal;
    }

    public void setCountClickReal(int countClickReal) {
        this.countClickReal = countClickReal;
    }

    public int getCountShareClick() {
        return countShareClick;
    }

    public void setCountShareClick(int countShareClick) {
        this.countShareClick = countShareClick;
    }
}
