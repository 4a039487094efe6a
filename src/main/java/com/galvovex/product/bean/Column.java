/*
 * Holds one news column parsed from JSON, with plain getters and setters over the server's keys.
 * objectFromData parses a single column with Gson, and the columnId field also accepts the key
 * columnID. Equality and hashing use only columnId, so column lists from different replies or
 * caches can be matched and used in sets. Sub-columns nest as further Column objects.
 */
package com.galvovex.product.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A news column (channel) as delivered by the column API and cached locally. Field names are the
 * JSON keys, so Gson fills the bean directly; ContentCache also fills it by hand from the same
 * keys. It travels in Bundles, hence Serializable.
 * columnStyle and columnType come as strings; getColumnStyleIndex and getColumnTypeIndex give
 * their numeric value, 0 when blank or not a number.
 */
public class Column implements Serializable {

    /**
     * Gson reads either spelling of the key into this same field.
     */
    @SerializedName(value = "columnId", alternate = {"columnID"})
    public int columnId;
    private String columnName;
    /**
     * Starts as "", but being public and settable it can still hold null, which getColumnStyle
     * turns into "".
     */
    public String columnStyle = "";
    /**
     * getColumnType returns this field as stored, null included, unlike getColumnStyle.
     */
    private String columnType = "";
    /**
     * Read and written through getColumnValue and setColumnValue despite the field's own spelling.
     */
    private String columnvalue;
    private String description;
    private String fullNodeName;
    private String casNames;
    public String phoneIcon;
    private String padIcon;
    private String topIcon;
    private String columnImage;
    private String linkUrl;
    private int linkStyle;
    private String xcxParams;
    /** Top (pinned) article count of the column list. */
    public int topCount;
    private int listCount;
    private int iconScale;
    /** The server sends noShowcolumn; true means the column is kept out of the shown list. */
    private boolean noShowcolumn;
    private boolean isForbidden;
    /** 1 subscribed, 0 not subscribed. */
    private int isSubscribe;
    private int rssCount;
    private int isSelected;
    private int isIncomPad;
    private int appShow;
    private int countClickConfig;
    private int publishTimeConfig;
    private int tvStyle;
    private String tvChannelID;
    private String tvChannel;
    /** Node id of the special (topic) this column opens. */
    public int specialColumn;
    private List<Column> subCols;

    public Column() {
    }

    public static Column objectFromData(String str) {
        return new Gson().fromJson(str, Column.class);
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnStyle() {
        return columnStyle == null ? "" : columnStyle;
    }

    public void setColumnStyle(String columnStyle) {
        this.columnStyle = columnStyle;
    }

    /**
     * Stores the number as text, so 3 becomes "3", which getColumnStyleIndex parses back to 3.
     */
    public void setColumnStyle(int columnStyle) {
        this.columnStyle = String.valueOf(columnStyle);
    }

    /**
     * Reads the raw field, so a null style also gives 0 through parseInt.
     */
    public int getColumnStyleIndex() {
        return parseInt(columnStyle);
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public int getColumnTypeIndex() {
        return parseInt(columnType);
    }

    public String getColumnValue() {
        return columnvalue;
    }

    public void setColumnValue(String columnValue) {
        this.columnvalue = columnValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFullNodeName() {
        return fullNodeName;
    }

    public void setFullNodeName(String fullNodeName) {
        this.fullNodeName = fullNodeName;
    }

    public String getCasNames() {
        return casNames;
    }

    public void setCasNames(String casNames) {
        this.casNames = casNames;
    }

    public String getPhoneIcon() {
        return phoneIcon;
    }

    public void setPhoneIcon(String phoneIcon) {
        this.phoneIcon = phoneIcon;
    }

    public String getPadIcon() {
        return padIcon;
    }

    public void setPadIcon(String padIcon) {
        this.padIcon = padIcon;
    }

    public String getTopIcon() {
        return topIcon;
    }

    public String getColumnImage() {
        return columnImage;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getLinkStyle() {
        return linkStyle;
    }

    public String getXcxParams() {
        return xcxParams;
    }

    public int getTopCount() {
        return topCount;
    }

    public void setTopCount(int topCount) {
        this.topCount = topCount;
    }

    /** Same value as getTopCount; the older name used by the list adapters. */
    public int getColumnTopNum() {
        return topCount;
    }

    /**
     * Writes the same field as setTopCount.
     */
    public void setColumnTopNum(int columnTopNum) {
        this.topCount = columnTopNum;
    }

    public int getListCount() {
        return listCount;
    }

    public int getIconScale() {
        return iconScale;
    }

    public boolean isShowcolumn() {
        return noShowcolumn;
    }

    public void setShowcolumn(boolean showcolumn) {
        this.noShowcolumn = showcolumn;
    }

    public boolean isForbidden() {
        return isForbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.isForbidden = forbidden;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public int getRssCount() {
        return rssCount;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public int getIsIncomPad() {
        return isIncomPad;
    }

    public int getAppShow() {
        return appShow;
    }

    public int getCountClickConfig() {
        return countClickConfig;
    }

    public void setCountClickConfig(int countClickConfig) {
        this.countClickConfig = countClickConfig;
    }

    public int getPublishTimeConfig() {
        return publishTimeConfig;
    }

    public void setPublishTimeConfig(int publishTimeConfig) {
        this.publishTimeConfig = publishTimeConfig;
    }

    public int getTvStyle() {
        return tvStyle;
    }

    public String getTvChannelID() {
        return tvChannelID;
    }

    public String getTvChannel() {
        return tvChannel;
    }

    public List<Column> getSubCols() {
        return subCols;
    }

    /**
     * Trims first, so " 7 " gives 7. Text such as "7a", or a value too large for an int such as
     * "99999999999", throws NumberFormatException inside and gives 0, as null does.
     */
    private static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Two columns are the same column when their ids match, so lists parsed from separate replies
     * or caches can be matched with contains / remove / removeAll.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Column)) {
            return false;
        }
        // Compares only the ids, so two columns with the same id but different names are equal.
        return columnId == ((Column) o).columnId;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so equal columns always hash alike, as HashSet and HashMap
        // require.
        return columnId;
    }

    @Override
    public String toString() {
        // Lists only some of the fields; the icons and subCols are left out.
        return "Column{columnId=" + columnId + ", columnName='" + columnName + "', columnStyle='"
                + columnStyle + "', columnType='" + columnType + "', topCount=" + topCount
                + ", fullNodeName='" + fullNodeName + "'}";
    }
}
