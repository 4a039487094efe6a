/*
 * Defines the schema of the SQLite file reader.db at version 23, and every provider and store here
 * gets its database through it. onCreate builds all thirteen tables in a fresh file. onUpgrade
 * moves an older file forward one version at a time, each step setting oldVersion so that the next
 * check matches. When those steps cannot reach the current version, it drops every table and
 * rebuilds it. dropAllTables always ends by calling onCreate, so a rebuild loses the data but
 * leaves the current layout.
 */
package com.galvovex.product.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;

public class ReaderDbHelper extends SQLiteOpenHelper {

    /**
     * Kept so that onUpgrade can read the app's package name.
     */
    public Context context;

    public ReaderDbHelper(Context c) {
        // Raising 23 makes SQLiteOpenHelper call onUpgrade with the file's stored version. A
        // schema change must go into both onCreate and a new upgrade step, or the final check in
        // onUpgrade drops every table.
        super(c, "reader.db", null, 23);
        this.context = c;
    }

    /**
     * SQLiteOpenHelper calls this only for a file with no schema yet, inside a transaction, so a
     * failing statement leaves no tables behind.
     */
    public void onCreate(SQLiteDatabase db) {
        LogUtil.log("执行了onCreate方法");

        StringBuilder collectsb = new StringBuilder();
        // The autoincrement _id is the row id that CollectProvider puts into item URIs and returns
        // from insert.
        collectsb.append("CREATE TABLE collectlib (_id integer primary key autoincrement,");
        collectsb.append("COLLECT_TITLE text,");
        collectsb.append("COLLECT_ABSTRACT text,");
        collectsb.append("COLLECT_ICON text,");
        collectsb.append("COLLECT_MIDDLE text,");
        collectsb.append("COLLECT_URL text,");
        // SQLite accepts any declared type name; "timestamp" gets NUMERIC affinity, so the
        // millisecond values the providers write are stored as integers.
        collectsb.append("COLLECT_TIME timestamp,");
        collectsb.append("COLLECT_NEWSID integer,");
        collectsb.append("COLLECT_SHARE_URL text,");
        collectsb.append("COLLECT_ATTID integer,");
        collectsb.append("COLLECT_ACTIVE_TIME text,");
        collectsb.append("columnId text,");
        collectsb.append("COLLECT_DATATYPE text,");
        collectsb.append("COLLECT_EXTRADATA text)");
        db.execSQL(collectsb.toString());

        StringBuilder accsb = new StringBuilder();
        accsb.append("CREATE TABLE accessinfo (_id integer primary key autoincrement,");
        accsb.append("USERID text,");
        accsb.append("ACCESS_TOKEN text,");
        accsb.append("ACCESS_SECRET text,");
        accsb.append("ACCESS_TYPE integer)");
        db.execSQL(accsb.toString());

        StringBuilder columnsb = new StringBuilder();
        columnsb.append("CREATE TABLE columnlib (_id integer primary key autoincrement,");
        columnsb.append("COLUMN_ID integer,");
        columnsb.append("COLUMN_NAME text,");
        columnsb.append("COLUMN_VERSION integer )");
        db.execSQL(columnsb.toString());

        StringBuilder newssb = new StringBuilder();
        newssb.append("CREATE TABLE newslib (_id integer primary key autoincrement,");
        newssb.append("NEWS_ID integer,");
        newssb.append("NEWS_COLUMN_ID integer,");
        newssb.append("NEWS_TITLE text,");
        newssb.append("NEWS_ABSTRACT text,");
        newssb.append("NEWS_URL text,");
        newssb.append("NEWS_SAMLLPIC_PATH text,");
        newssb.append("NEWS_BIGPIC_PATH text,");
        newssb.append("NEWS_PUB_TIME text,");
        newssb.append("NEWS_COMMENT_COUNTER integer,");
        newssb.append("NEWS_IS_READ integer,");
        newssb.append("NEWS_VERSION integer)");
        db.execSQL(newssb.toString());

        StringBuilder newsReadsb = new StringBuilder();
        newsReadsb.append("CREATE TABLE newsreadlib (_id integer primary key autoincrement,");
        newsReadsb.append("NEWS_READ_ID integer,");
        newsReadsb.append("NEWS_READ_TIME timestamp)");
        db.execSQL(newsReadsb.toString());

        StringBuilder autoCompletesb = new StringBuilder();
        autoCompletesb.append("CREATE TABLE autocompletelib (_id integer primary key autoincrement,");
        autoCompletesb.append("AUTO_COMPLETE_TYPE integer,");
        autoCompletesb.append("AUTO_COMPLETE_TEXT text,");
        autoCompletesb.append("AUTO_COMPLETE_CREATE_TIME timestamp)");
        db.execSQL(autoCompletesb.toString());

        StringBuilder newsColumnAtttb = new StringBuilder();
        newsColumnAtttb.append("CREATE TABLE newscolumnattlib (_id integer primary key autoincrement, ");
        newsColumnAtttb.append("NEWS_SITEID integer, ");
        newsColumnAtttb.append("NEWS_COLUMN_ATT_TYPE integer, ");
        newsColumnAtttb.append("NEWS_COLUMN_ATT_VERSION integer )");
        db.execSQL(newsColumnAtttb.toString());

        StringBuilder newsClientTemplateb = new StringBuilder();
        newsClientTemplateb.append("CREATE TABLE newsclienttemplatelib (_id integer primary key autoincrement, ");
        newsClientTemplateb.append("NEWSTEMPLATE_APP_ID integer, ");
        newsClientTemplateb.append("NEWSTEMPLATE_SITE_ID integer, ");
        // "long" is not a SQLite keyword but is accepted as a type name with NUMERIC affinity.
        newsClientTemplateb.append("NEWSTEMPLATE_VERSION long )");
        db.execSQL(newsClientTemplateb.toString());

        StringBuilder newsCommentLibb = new StringBuilder();
        newsCommentLibb.append("CREATE TABLE newscommentlib (_id integer primary key autoincrement,");
        newsCommentLibb.append("NEWS_COMMENT_ID integer,");
        newsCommentLibb.append("NEWS_COMMENT_CONTENT text,");
        newsCommentLibb.append("NEWS_COMMENT_USERNAME text,");
        newsCommentLibb.append("NEWS_COMMENT_COMMENTTIME text,");
        newsCommentLibb.append("NEWS_COMMENT_GREAT integer,");
        newsCommentLibb.append("NEWS_COMMENT_ARTICLEID text,");
        newsCommentLibb.append("NEWS_COMMENT_ARTICLETITLE text,");
        newsCommentLibb.append("NEWS_COMMENT_ATTR text)");
        db.execSQL(newsCommentLibb.toString());

        StringBuilder priseLibb = new StringBuilder();
        priseLibb.append("CREATE TABLE priselib (_id integer primary key autoincrement,");
        priseLibb.append("PRISED_NEWSID integer)");
        db.execSQL(priseLibb.toString());

        StringBuilder commentBlacklistLibb = new StringBuilder();
        // There is no _id column; a row is identified only by the (USERID, NEWSID, COMMENTID)
        // triple, so inserting the same triple again fails.
        commentBlacklistLibb.append("CREATE TABLE commentblacklistlib (");
        commentBlacklistLibb.append("USERID integer not null,");//用户id
        commentBlacklistLibb.append("NEWSID integer not null ,");//文章id
        commentBlacklistLibb.append("COMMENTID integer not null,");//评论id
        commentBlacklistLibb.append("COMMENT_USERID integer,");//评论人id
        commentBlacklistLibb.append("COMMENT_CONTENT text,");//评论内容
        commentBlacklistLibb.append("PRIMARY KEY ('USERID','NEWSID','COMMENTID'))");
        db.execSQL(commentBlacklistLibb.toString());

        //广告播放表
        StringBuilder advLibb = new StringBuilder();
        // UPDATETIME is NOT NULL with no default, so every insert through AdvShowProvider must
        // supply it.
        advLibb.append("CREATE TABLE advshowlib (ADVID integer primary key autoincrement,");
        advLibb.append("UPDATETIME long not null)");
        db.execSQL(advLibb.toString());

        StringBuilder articleBlacklistLibb = new StringBuilder();
        // The (USERID, NEWSID) key allows one row per user and article, so
        // ArticleBlacklistStore.addToBlacklist returns false on a repeat.
        articleBlacklistLibb.append("CREATE TABLE articleblacklistlib (");
        articleBlacklistLibb.append("USERID integer not null,");//用户id
        articleBlacklistLibb.append("NEWSID integer not null ,");//文章id
        articleBlacklistLibb.append("TITLE text,");
        articleBlacklistLibb.append("ARTICLETYPE integer,");
        articleBlacklistLibb.append("PRIMARY KEY ('USERID','NEWSID'))");
        db.execSQL(articleBlacklistLibb.toString());
    }

    /**
     * Runs inside SQLiteOpenHelper's transaction when the stored version is below 23. The checks
     * below are separate ifs rather than else-ifs, so one call can run several steps in a row.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String packageName = context.getPackageName();
        // For one specific package name, a file at version 21 is wiped instead of stepped forward;
        // setting oldVersion to 23 skips every step below.
        if (!StringUtils2.isEmpty(packageName) && packageName.equals("com.galvovex.changchunjia")) {
            if (oldVersion == 21) {
                dropAllTables(db);
                oldVersion = 23;
            }
        }
        // Files below version 17 have no step path and are rebuilt from scratch.
        if (oldVersion < 17) {
            dropAllTables(db);
            // dropAllTables recreates every table at the current schema, so no step below applies.
            oldVersion = 23;
        }

        // Each step applies one version's change and moves oldVersion forward by one, so a file at
        // 18 runs the steps for 18, 19, 20, 21 and 22 in that order and ends at 23.
        if (oldVersion == 17) {
            //添加收藏稿件类型
            StringBuilder builder = new StringBuilder();
            // ADD COLUMN appends at the end, which matches onCreate, where these two columns also
            // come last in collectlib.
            builder.append("ALTER TABLE collectlib ADD COLUMN COLLECT_DATATYPE text");
            db.execSQL(builder.toString());
            //添加收藏稿件伴随数据字段
            builder = new StringBuilder();
            builder.append("ALTER TABLE collectlib ADD COLUMN COLLECT_EXTRADATA text");
            db.execSQL(builder.toString());
            oldVersion = 18;
        }
        if (oldVersion == 18) {
            //创建评论数据库
            StringBuilder newsCommentLibb = new StringBuilder();
            // Must stay identical to the newscommentlib definition in onCreate, so that upgraded
            // and fresh files match.
            newsCommentLibb.append("CREATE TABLE newscommentlib (_id integer primary key autoincrement,");
            newsCommentLibb.append("NEWS_COMMENT_ID integer,");
            newsCommentLibb.append("NEWS_COMMENT_CONTENT text,");
            newsCommentLibb.append("NEWS_COMMENT_USERNAME text,");
            newsCommentLibb.append("NEWS_COMMENT_COMMENTTIME text,");
            newsCommentLibb.append("NEWS_COMMENT_GREAT integer,");
            newsCommentLibb.append("NEWS_COMMENT_ARTICLEID text,");
            newsCommentLibb.append("NEWS_COMMENT_ARTICLETITLE text,");
            newsCommentLibb.append("NEWS_COMMENT_ATTR text)");
            db.execSQL(newsCommentLibb.toString());
            oldVersion = 19;
        }
        if (oldVersion == 19) {
            //创建点赞数据库
            db.execSQL("DROP TABLE IF EXISTS priselib");
            StringBuilder priseLibb = new StringBuilder();
            priseLibb.append("CREATE TABLE priselib (_id integer primary key autoincrement,");
            priseLibb.append("PRISED_NEWSID integer)");
            db.execSQL(priseLibb.toString());
            oldVersion = 20;
        }
        if (oldVersion == 20) {
            //创建评论黑名单数据库
            db.execSQL("DROP TABLE IF EXISTS commentblacklistlib");
            StringBuilder commentBlacklistLibb = new StringBuilder();
            commentBlacklistLibb.append("CREATE TABLE commentblacklistlib (");
            commentBlacklistLibb.append("USERID integer not null,");//用户id
            commentBlacklistLibb.append("NEWSID integer not null ,");//文章id
            commentBlacklistLibb.append("COMMENTID integer not null,");//评论id
            commentBlacklistLibb.append("COMMENT_USERID integer,");//评论人id
            commentBlacklistLibb.append("COMMENT_CONTENT text,");//评论内容
            commentBlacklistLibb.append("PRIMARY KEY ('USERID','NEWSID','COMMENTID'))");
            db.execSQL(commentBlacklistLibb.toString());
            oldVersion = 21;
        }
        if (oldVersion == 21) {
            //广告播放表
            StringBuilder advLibb = new StringBuilder();
            advLibb.append("CREATE TABLE advshowlib (ADVID integer primary key autoincrement,");
            advLibb.append("UPDATETIME long not null)");
            db.execSQL(advLibb.toString());
            oldVersion = 22;
        }
        if (oldVersion == 22) {
            //创建文章黑名单数据库
            StringBuilder articleBlacklistLibb = new StringBuilder();
            // Same definition as in onCreate, including the (USERID, NEWSID) primary key.
            articleBlacklistLibb.append("CREATE TABLE articleblacklistlib (");
            articleBlacklistLibb.append("USERID integer not null,");//用户id
            articleBlacklistLibb.append("NEWSID integer not null ,");//文章id
            articleBlacklistLibb.append("TITLE text,");
            articleBlacklistLibb.append("ARTICLETYPE integer,");
            articleBlacklistLibb.append("PRIMARY KEY ('USERID','NEWSID'))");
            db.execSQL(articleBlacklistLibb.toString());
            oldVersion = 23;
        }
        // After the steps, oldVersion differs from newVersion only when no step reached it, for
        // example if the version in the constructor is raised to 24 without a matching step;
        // everything is then rebuilt.
        if (oldVersion != newVersion) {
            dropAllTables(db);
        }
    }

    /**
     * IF EXISTS lets every drop succeed even on a file that lacks some tables, such as one older
     * than 18 with no newscommentlib.
     */
    private void dropAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS collectlib");
        db.execSQL("DROP TABLE IF EXISTS accessinfo");
        db.execSQL("DROP TABLE IF EXISTS columnlib");
        db.execSQL("DROP TABLE IF EXISTS newslib");
        db.execSQL("DROP TABLE IF EXISTS newsreadlib");
        db.execSQL("DROP TABLE IF EXISTS autocompletelib");
        db.execSQL("DROP TABLE IF EXISTS newscolumnattlib");
        db.execSQL("DROP TABLE IF EXISTS newsclienttemplatelib");
        db.execSQL("DROP TABLE IF EXISTS newscommentlib");
        db.execSQL("DROP TABLE IF EXISTS priselib");
        db.execSQL("DROP TABLE IF EXISTS commentblacklistlib");
        db.execSQL("DROP TABLE IF EXISTS advshowlib");
        db.execSQL("DROP TABLE IF EXISTS articleblacklistlib");
        // Rebuilding in the same transaction that dropped the tables leaves the file at the
        // current layout, with every table empty.
        onCreate(db);
    }
}
