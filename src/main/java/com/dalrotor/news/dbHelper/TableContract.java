/*
 * Holds the table and column names that DbHelper concatenates into its CREATE TABLE statements, so
 * the schema and any queries use the same strings. Each nested class groups the names of one table
 * and only holds constants.
 */
package com.dalrotor.news.dbHelper;

public class TableContract {

        /**
         * Private so the contract itself is never instantiated; only its static constants are
         * read.
         */
        private TableContract() {

        }

        public static abstract class OpenIdEntry {
            public static final String TABLE_NAME = "openid";
            /**
             * Both tables use the name "_id"; because each constant lives in its own nested class,
             * the two never clash in code.
             */
            public static final String COLUMN_NAME_ID = "_id";
            public static final String COLUMN_NAME_OPENID = "openid";
        }

        public static abstract class BrowseHistoryEntry {
            public static final String TABLE_NAME = "browsehistory";
            public static final String COLUMN_NAME_ID ="_id";
            public static final String COLUMN_NAME_ARTICLE_ID = "article_id";
            public static final String COLUMN_NAME_AUTHOR = "author";
            public static final String COLUMN_NAME_BIG_PIC_FLAG = "big_pic_flag";
            public static final String COLUMN_NAME_CONTENT = "content";
            public static final String COLUMN_NAME_DESCRIPTION = "description";
            public static final String COLUMN_NAME_LINK_ID = "link_id";
            public static final String COLUMN_NAME_PIC1 = "pic1";
            public static final String COLUMN_NAME_PIC2 = "pic2";
            public static final String COLUMN_NAME_PIC3 = "pic3";
            public static final String COLUMN_NAME_PUBLISH_TIME = "publish_time";
            public static final String COLUMN_NAME_TITLE = "title";
            public static final String COLUMN_NAME_TYPE = "type";
            /**
             * The only mixed-case name; SQLite matches column names regardless of case, so
             * "itemtype" in a query still refers to this column.
             */
            public static final String COLUMN_NAME_ITEMTYPE = "itemType";
            public static final String COLUMN_NAME_KEYWORD = "keyword";
            public static final String COLUMN_NAME_ARTICLE_TYPE = "article_type";
            public static final String COLUMN_NAME_READTIME = "readtime";
            public static final String COLUMN_NAME_STATUS1 = "status1";
            public static final String COLUMN_NAME_STATUS2 = "status2";
            public static final String COLUMN_NAME_STATUS3 = "status3";


        }

}
