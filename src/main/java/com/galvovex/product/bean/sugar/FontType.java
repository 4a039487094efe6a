/*
 * Stores a font the user can pick as a Sugar ORM record whose public fields become its table
 * columns. One constructor takes no arguments and the other sets all four fields, and only status
 * has a setter for later changes.
 */
package com.galvovex.product.bean.sugar;

import com.orm.SugarRecord;

/**
 * A font the user can pick, stored through Sugar ORM: its name, download url, status (0 not
 * downloaded, 1 downloaded, 2 in use) and file name. The server's font list (site config) parses
 * into the same class.
 */
public class FontType extends SugarRecord {
    public String name;
    public String url;
    public int status;
    public String fileName;

    public FontType() {
    }

    public FontType(String name, String url, int status, String fileName) {
        this.name = name;
        this.url = url;
        this.status = status;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Changes only this object; the stored row changes only when the caller saves the record.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
