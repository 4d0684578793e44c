/*
 * Creates the local SQLite database with two tables, one for an openid value and one for a browse
 * history of articles. The CREATE TABLE strings are built from the names in TableContract.
 * SQLiteOpenHelper calls onCreate on the first open of the file, which runs both statements. On
 * later opens the version number decides whether the upgrade or downgrade hooks run, and both
 * hooks are empty.
 */
package com.dalrotor.news.dbHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrotor.news.dbHelper.TableContract.BrowseHistoryEntry;
import com.dalrotor.news.dbHelper.TableContract.OpenIdEntry;

public class DbHelper extends SQLiteOpenHelper {
    private static final String BOOLEAN_TYPE = " integer";
    private static final String COMMA_SEP = ",";
    private static final String INTEGER_TYPE = " integer";
    public static final String DATABASE_NAME = "jhnews.db";
    /**
     * SQLiteOpenHelper stores this number in the file and calls onUpgrade or onDowngrade when it
     * differs; both do nothing, so changing it alone leaves existing tables as they are.
     */
    public static final int DATABASE_VERSION = 1;
    private static final String TEXT_TYPE = "text";
    /**
     * Concatenates to "CREATE TABLE openid (_id PRIMARY KEY,openid )"; neither column has a
     * declared type, so SQLite gives them no type affinity, and an _id without INTEGER is not an
     * alias of the rowid.
     */
    private static final String SQL_CREATE_OPENID =
            "CREATE TABLE " + OpenIdEntry.TABLE_NAME + " (" +
                    OpenIdEntry.COLUMN_NAME_ID + " PRIMARY KEY" + COMMA_SEP +
                    OpenIdEntry.COLUMN_NAME_OPENID + " )";
    /**
     * Only _id is typed; as INTEGER PRIMARY KEY it aliases the rowid, so inserting null there gets
     * the next id, while the other nineteen untyped columns keep whatever value type is inserted.
     */
    private static final String SQL_CREATE_BROWSEHISTORY =
            "CREATE TABLE " + BrowseHistoryEntry.TABLE_NAME + " (" +
                    BrowseHistoryEntry.COLUMN_NAME_ID + " integer PRIMARY KEY" + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_ARTICLE_ID + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_AUTHOR + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_BIG_PIC_FLAG + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_CONTENT + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_DESCRIPTION + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_LINK_ID + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_PIC1 + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_PIC2 + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_PIC3 + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_PUBLISH_TIME + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_TITLE + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_TYPE + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_ITEMTYPE + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_KEYWORD + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_ARTICLE_TYPE + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_READTIME + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_STATUS1 + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_STATUS2 + COMMA_SEP +
                    BrowseHistoryEntry.COLUMN_NAME_STATUS3 + " )";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if either statement throws,
        // neither table is kept.
        db.execSQL(SQL_CREATE_OPENID);
        db.execSQL(SQL_CREATE_BROWSEHISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
