/*
 * Serializable leader bean, filled either by Gson, which accepts several JSON names per field, or
 * by fromMap from a string map. Both paths leave missing numbers at 0 and missing texts null,
 * except that fromMap falls back to the name for the column.
 */
package com.galvovex.product.politicalSituation.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * One leader of the political-situation pages (leaderList / leader replies): name, duty, photo,
 * short description, the résumé (details) and the column of related news (columnID / column).
 */
public class PSLeaderInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * Gson reads this field from "icon", "url" or "photo", whichever name the reply uses.
     */
    @SerializedName(value = "icon", alternate = {"url", "photo"})
    private String icon;
    private String duty;
    private String description;
    @SerializedName(value = "details", alternate = {"detail", "introduction"})
    private String details;
    @SerializedName(value = "columnID", alternate = {"columnId"})
    private int columnID;
    @SerializedName(value = "column", alternate = {"columnName"})
    private String column;

    /**
     * A leader from a row of the older map-based lists (keys id, name, url, duty, description,
     * details, columnID, column).
     */
    public static PSLeaderInfoBean fromMap(Map<String, String> map) {
        PSLeaderInfoBean bean = new PSLeaderInfoBean();
        // A null map gives an empty bean: id and columnID are 0 and all texts are null.
        if (map == null) {
            return bean;
        }
        bean.id = toInt(map.get("id"));
        bean.name = map.get("name");
        // "url" wins over "icon" when both are present.
        bean.icon = map.get("url") != null ? map.get("url") : map.get("icon");
        bean.duty = map.get("duty");
        bean.description = map.get("description");
        bean.details = map.get("details");
        bean.columnID = toInt(map.get("columnID"));
        // Without a "column" key, the leader's name serves as the column title.
        bean.column = map.get("column") != null ? map.get("column") : bean.name;
        return bean;
    }

    private static int toInt(String value) {
        try {
            // Surrounding blanks are trimmed first, so " 12 " gives 12; null, empty or non-numeric
            // text gives 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDuty() {
        return duty;
    }

    public String getDescription() {
        return description;
    }

    public String getDetails() {
        return details;
    }

    public int getColumnID() {
        return columnID;
    }

    public String getColumn() {
        return column;
    }
}
