/*
 * Stores one article-like entry as a Sugar ORM record: the public fields become table columns, and
 * Serializable lets an instance travel in a Bundle or Intent. The full constructor copies every
 * field from its arguments and sets readtime itself. The constants give named values for the
 * datatype and articletype fields.
 */
package com.galvovex.product.bean.sugar;

import com.orm.SugarRecord;

import java.io.Serializable;

public class ReadRecord extends SugarRecord implements Serializable {
    public String title;
    public String publishtime;
    public String imageurl;
    public int fileid;
    public int datatype;
    public int articletype;
    public String source;
    public String json;
    public long readtime;
    public String tag;
    public String readCount;

    public static final int DATA_TYPE_NEWS = 100;

    public static final int ARTICLE_TYPE_NEWS = 0;
    public static final int ARTICLE_TYPE_IMAGE = 1;
    public static final int ARTICLE_TYPE_VIDEO = 2;
    public static final int ARTICLE_TYPE_SPECIAL = 3;
    public static final int ARTICLE_TYPE_LINK = 4;
    public static final int ARTICLE_TYPE_LIVE = 6;
    public static final int ARTICLE_TYPE_ACTIVITY = 7;
    public static final int ARTICLE_TYPE_AD = 8;//广告
    public static final int ARTICLE_TYPE_VOTE = 12;//投票
    public static final int ARTICLE_TYPE_AUDIO = 15;//语音

    /**
     * Sugar ORM rebuilds loaded rows through this public no-argument constructor, so it has to
     * stay.
     */
    public ReadRecord() {
    }

    public ReadRecord(String title, String publishtime, String imageurl, int fileid, int datatype, int articletype, String source, String json, String tag, String readCount) {
        this.title = title;
        this.publishtime = publishtime;
        this.imageurl = imageurl;
        this.fileid = fileid;
        this.datatype = datatype;
        this.articletype = articletype;
        this.source = source;
        this.json = json;
        // readtime is the wall-clock epoch milliseconds at construction, not a caller value; a
        // record built by the empty constructor keeps 0 until a load fills it.
        this.readtime = System.currentTimeMillis();
        this.tag = tag;
        this.readCount = readCount;
    }
}
