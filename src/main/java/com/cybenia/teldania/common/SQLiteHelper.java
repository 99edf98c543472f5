package com.cybenia.teldania.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one local database of the score module. Every DAO is its own helper over the same file and
 * creates its table in onOpen, so onCreate and onUpgrade have nothing to do here.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "teldania.db";
    public static final int DATABASE_VERSION = 1;

    private Context context;

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Context getContext() {
        return context;
    }

    /**
     * The last id the table's autoincrement gave out, e.g. the id of the row just inserted; 0
     * before its first insert.
     */
    protected int getAutoIdenticalValue(String tableName) {
        Cursor cursor = getReadableDatabase().rawQuery("select seq from sqlite_sequence where name=?",
                new String[] { tableName });
        int value = 0;
        if (cursor.moveToNext()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        return value;
    }
}
