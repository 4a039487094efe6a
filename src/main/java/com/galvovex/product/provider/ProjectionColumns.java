/*
 * Holds column-name arrays for querying columnlib, newslib, newsreadlib, autocompletelib and
 * newscolumnattlib. Each starts with _id and lists the rest of the table's columns in the order
 * ReaderDbHelper.onCreate creates them.
 */
package com.galvovex.product.provider;

import android.provider.BaseColumns;

public class ProjectionColumns implements BaseColumns {
    public static final String[] columnProjection = { "_id", "COLUMN_ID", "COLUMN_NAME", "COLUMN_VERSION" };
    /**
     * NEWS_SAMLLPIC_PATH must stay spelled exactly as the column is created in newslib, or queries
     * using this projection fail.
     */
    public static final String[] newsProjection = { "_id", "NEWS_ID", "NEWS_COLUMN_ID", "NEWS_TITLE", "NEWS_ABSTRACT", "NEWS_URL", "NEWS_SAMLLPIC_PATH", "NEWS_BIGPIC_PATH", "NEWS_PUB_TIME", "NEWS_COMMENT_COUNTER", "NEWS_IS_READ", "NEWS_VERSION" };
    public static final String[] newsReadProjection = { "_id", "NEWS_READ_ID", "NEWS_READ_TIME" };
    public static final String[] autoCompleteProjection = { "_id", "AUTO_COMPLETE_TYPE", "AUTO_COMPLETE_TEXT", "AUTO_COMPLETE_CREATE_TIME" };
    public static final String[] newsAttProjection = { "_id", "NEWS_SITEID", "NEWS_COLUMN_ATT_TYPE", "NEWS_COLUMN_ATT_VERSION" };
}
