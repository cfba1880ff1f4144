/*
 * Stores feedback entries, each a code, a message and a status kept as text, in one SQLite table
 * of its own database file. addNewFeedback appends a row, getFeedbackRecords returns a cursor over
 * all rows, updateFeedbackRecords overwrites the three fields and delFeedbackRecords empties the
 * table. A version change drops and recreates the table.
 */
package com.github.meldatia.fenixbrowser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBFeedback extends SQLiteOpenHelper
{
    private static final String DB_NAME = "feedback.db";
    private static final String DB_TABLE = "feed_list";
    private static final int DB_VERSION = 1;

    private static final String AUTO_INCREMENT = "autoincrement";
    private static final String COL1_ID = "id";
    private static final String COL2_CODE = "code";
    private static final String COL3_MSG = "message";
    private static final String COL4_STATUS = "status";
    private static final String INTEGER = "integer";
    private static final String PRIMARY_KEY = "primary key";
    private static final String TEXT = "text";

    public DBFeedback(Context context)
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
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    public boolean addNewFeedback(String code, String msg, String status)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COL2_CODE, code);
        values.put(COL3_MSG, msg);
        values.put(COL4_STATUS, status);

        long rows = db.insert(DB_TABLE, null, values);

        // insert returns the new row id, or -1 when SQLite refused the row.
        if(rows != -1)
        {
            return true;
        }

        return false;
    }

    /**
     * The caller owns the returned cursor and has to close it; its columns are id, code, message,
     * status in that order.
     */
    public Cursor getFeedbackRecords()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        return db.rawQuery(SELECT_ALL, null);
    }

    public boolean delFeedbackRecords()
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // A null where clause deletes all rows and returns how many went.
        int rows = db.delete(DB_TABLE, null, null);

        // Only a count of exactly one gives true, so an empty table or several entries report
        // false.
        if(rows == 1)
        {
            return true;
        }

        return false;
    }

    public boolean updateFeedbackRecords(String code, String msg, String status)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COL2_CODE, code);
        values.put(COL3_MSG, msg);
        values.put(COL4_STATUS, status);

        // With no where clause every row gets the same code, message and status; true comes back
        // only when one row changed, so an empty table gives false.
        int rows = db.update(DB_TABLE, values, null, null);

        return rows == 1;
    }

    private static final String CREATE_TABLE = "create table "+DB_TABLE+"("+
            COL1_ID+" "+INTEGER+" "+PRIMARY_KEY+" "+AUTO_INCREMENT+", "+
            COL2_CODE+" "+TEXT+", "+
            COL3_MSG+" "+TEXT+", "+
            COL4_STATUS+" "+TEXT+");";

    private static final String DROP_TABLE = "drop table if exists "+DB_TABLE+";";

    private static final String SELECT_ALL = "select * from "+DB_TABLE+";";
}
