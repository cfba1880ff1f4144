/*
 * Stores web page URLs in a one-table SQLite database, each insert adding a row under an
 * autoincremented id. addUrlRecord appends a URL, getUrlRecord reads back the first row the query
 * yields, and deleteUrlRecords empties the table; the helper creates the table on first open.
 */
package com.github.meldatia.fenixbrowser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBCurSite extends SQLiteOpenHelper
{
    private static final String DB_NAME = "cur_site.db";
    private static final String DB_TABLE = "cur_site_entries";
    private static final int DB_VERSION = 1;

    private static final String COL1_ID = "id";
    private static final String COL1_INTEGER = "integer";
    private static final String COL1_PRIMARY_KEY = "primary key";
    private static final String COL1_AUTO_INCREMENT = "autoincrement";
    private static final String COL2_TEXT = "text";
    private static final String COL2_URL = "url";

    public DBCurSite(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change drops the table and rebuilds it empty, so stored URLs do not survive
        // an upgrade.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    public boolean addUrlRecord(String url)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COL2_URL, url);

        long row = db.insert(DB_TABLE, null, values);

        // SQLiteDatabase.insert reports a refused row as -1 instead of throwing, so that value is
        // the only failure signal here.
        if(row == -1)
        {
            return false;
        }

        return true;
    }

    public String getUrlRecord()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(SELECT_ALL, null);
        // Index 1 is url, because select * returns columns in table order: id, then url. With no
        // row stored there is no URL, and the answer is null.
        String url = cursor.moveToNext() ? cursor.getString(1) : null;
        cursor.close();

        return url;
    }

    public boolean deleteUrlRecords()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row.
        int row = db.delete(DB_TABLE, null, null);

        // True only when exactly one row went away: an empty table gives 0 and two stored URLs
        // give 2, both false.
        return row == 1;
    }

    /**
     * Builds "create table cur_site_entries(id integer primary key autoincrement, url text);",
     * which puts url second, where getUrlRecord reads it.
     */
    private static final String CREATE_TABLE = "create table "+DB_TABLE+"("+
            COL1_ID+" "+COL1_INTEGER+" "+COL1_PRIMARY_KEY+" "+COL1_AUTO_INCREMENT+", "+
            COL2_URL+" "+COL2_TEXT+");";

    private static final String DROP_TABLE = "drop table if exists "+DB_TABLE+";";

    private static final String SELECT_ALL = "select * from "+DB_TABLE;
}
