/*
 * Keeps a browsing history in a local SQLite table where each row holds a site, an hour and a day
 * as text, plus an auto-incremented id. SQLiteOpenHelper calls onCreate to build the table the
 * first time the database is opened. storeData appends one row, retrieveData returns all rows as a
 * cursor, and deleteData empties the table.
 */
package com.github.meldatia.fenixbrowser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class DBHistoric extends SQLiteOpenHelper {

    private static final String DB_NAME = "full_historic";
    private static final String DB_TABLE = "historic_table";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops the table together
     * with its rows.
     */
    private static final int DB_VERSION = 1;
    private static final String COL1_ID = "id";
    private static final String COL1_INTEGER = "integer";
    private static final String COL1_PRIMARY_KEY = "primary key";
    private static final String COL1_AUTO_INCREMENT = "autoincrement";
    private static final String COL2_SITE = "site";
    private static final String COL2_TEXT = "text";
    private static final String COL3_HOUR = "hour";
    private static final String COL3_TEXT = "text";
    private static final String COL4_DAY = "day";
    private static final String COL4_TEXT = "text";
    /**
     * Builds: create table historic_table (id integer primary key autoincrement, site text, hour
     * text, day text); the three data columns are free text, so nothing checks the format of hour
     * or day.
     */
    private static final String CREATE_TABLE = "create table "+ DB_TABLE + " ("+ COL1_ID +" "+ COL1_INTEGER +" "+ COL1_PRIMARY_KEY +" "+ COL1_AUTO_INCREMENT +", "+ COL2_SITE +" "+ COL2_TEXT +", "+ COL3_HOUR +" "+ COL3_TEXT +", "+ COL4_DAY +" "+ COL4_TEXT +");";
    private static final String DROP_TABLE = "drop table if exists "+ DB_TABLE;
    private static final String SELECT_ALL = "select * from "+ DB_TABLE +";";

    public DBHistoric(@Nullable Context context) {
        super(context, DB_TABLE, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored row, and onCreate then rebuilds the table
        // empty.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    public boolean storeData(String site, String hour, String day) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL2_SITE, site);
        cv.put(COL3_HOUR, hour);
        cv.put(COL4_DAY, day);
        // The id column is left out so SQLite assigns it; insert returns the new row id, or -1 on
        // error, and -1 becomes false.
        long result = database.insert(DB_TABLE, null, cv);
        return result != -1;
    }

    public Cursor retrieveData() {
        SQLiteDatabase database = this.getReadableDatabase();
        // Columns come back in creation order: id, site, hour, day. The caller owns the returned
        // cursor and should close it.
        return database.rawQuery(SELECT_ALL, null);
    }

    /**
     * Removes every row in the table. True when any row was removed.
     */
    public boolean deleteData() {
        SQLiteDatabase database = this.getWritableDatabase();
        int d = database.delete(DB_TABLE, null, null);
        if (d > 0) {
            return true;
        }
        return false;
    }

}
