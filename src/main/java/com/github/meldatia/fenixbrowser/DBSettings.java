/*
 * Persists six browser settings as text columns of a one-table SQLite database. saveSettings
 * inserts a full row, getSettings returns a cursor over all rows, updateSettings rewrites one
 * column picked by number across every row, and deleteSettings clears the table. The table comes
 * from CREATE_TABLE on first open and is dropped and rebuilt, losing its rows, when DB_VERSION
 * changes.
 */
package com.github.meldatia.fenixbrowser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBSettings extends SQLiteOpenHelper
{
    private static final String DB_NAME = "settings.db";
    private static final String DB_TABLE = "table_settings";
    private static final int DB_VERSION = 1;

    private static final String AUTO_INCREMENT = "autoincrement";

    private static final String COL1_ID = "id";
    private static final String COL2_JAVASCRIPT = "javascript";
    private static final String COL3_BLOCK_IMAGE = "block_image";
    private static final String COL4_LOCATION = "location";
    private static final String COL5_WIN_AUTO = "win_auto";
    private static final String COL6_SAFE_NAV = "safe_nav";
    private static final String COL7_MULT_WIN = "mult_win";

    private static final String INTEGER = "integer";
    private static final String PRIMARY_KEY = "primary key";
    private static final String TEXT = "text";

    public DBSettings(Context context)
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

    public boolean saveSettings(String javascript, String block_image, String location,
                                String win_auto, String safe_nav, String mult_win)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(COL2_JAVASCRIPT, javascript);
        values.put(COL3_BLOCK_IMAGE, block_image);
        values.put(COL4_LOCATION, location);
        values.put(COL5_WIN_AUTO, win_auto);
        values.put(COL6_SAFE_NAV, safe_nav);
        values.put(COL7_MULT_WIN, mult_win);

        // insert gives -1 on failure, else the new row id, which is turned into the boolean
        // result.
        long rows = db.insert(DB_TABLE, null, values);

        if(rows != -1)
        {
            return true;
        }

        return false;
    }

    /**
     * The cursor belongs to the caller, who must close it; columns come in CREATE_TABLE order, so
     * id is index 0, javascript 1, through mult_win at 6.
     */
    public Cursor getSettings()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        return db.rawQuery(SELECT_ALL, null);
    }

    public boolean deleteSettings()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int rows = db.delete(DB_TABLE, null, null);

        // True only when exactly one row was deleted; an empty table yields 0 and so false.
        return rows == 1;
    }

    /**
     * setting numbers the columns in the order they follow id in the table: 1 javascript, 2
     * block_image, 3 location, 4 win_auto, 5 safe_nav, 6 mult_win; for example updateSettings(2,
     * value) writes block_image.
     */
    public boolean updateSettings(int setting, String update)
    {
        String column = null;

        switch(setting)
        {
            case 1:
                column = COL2_JAVASCRIPT;
                break;

            case 2:
                column = COL3_BLOCK_IMAGE;
                break;

            case 3:
                column = COL4_LOCATION;
                break;

            case 4:
                column = COL5_WIN_AUTO;
                break;

            case 5:
                column = COL6_SAFE_NAV;
                break;

            case 6:
                column = COL7_MULT_WIN;
                break;
        }

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(column, update);

        // The null where clause applies the change to every row, and true comes back only when
        // that touched exactly one row.
        int row = db.update(DB_TABLE, values, null, null);

        return row == 1;
    }

    private static final String CREATE_TABLE = "create table "+DB_TABLE+" ("+
            COL1_ID+" "+INTEGER+" "+PRIMARY_KEY+" "+AUTO_INCREMENT+", "+
            COL2_JAVASCRIPT+" "+TEXT+", "+
            COL3_BLOCK_IMAGE+" "+TEXT+", "+
            COL4_LOCATION+" "+TEXT+", "+
            COL5_WIN_AUTO+" "+TEXT+", "+
            COL6_SAFE_NAV+" "+TEXT+", "+
            COL7_MULT_WIN+" "+TEXT+");";

    private static final String DROP_TABLE = "drop table if exists "+DB_TABLE+";";

    private static final String SELECT_ALL = "select * from "+DB_TABLE+";";
}
