/*
 * Holds the collectlib column names, starting with _id, as one array that callers pass as a query
 * projection.
 */
package com.galvovex.product.provider;

import android.provider.BaseColumns;

public class CollectColumns implements BaseColumns {
    public static final String[] collectProjection = { "_id", "COLLECT_TITLE", "COLLECT_ABSTRACT", "COLLECT_ICON", "COLLECT_MIDDLE", "COLLECT_URL", "COLLECT_TIME", "COLLECT_NEWSID", "COLLECT_SHARE_URL", "COLLECT_ATTID", "columnId", "COLLECT_ACTIVE_TIME", "COLLECT_DATATYPE", "COLLECT_EXTRADATA" };
}
