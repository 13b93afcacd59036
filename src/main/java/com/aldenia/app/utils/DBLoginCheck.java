package com.aldenia.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldenia.app.database.DBConstants;

/**
 * Records that a login has happened on this device. SplashActivity sends signed-out users to the
 * login screen when a row exists and to the walk-through otherwise. Shares the patient database
 * (name and version from database.DBConstants) with DBHelper.
 */
public class DBLoginCheck extends SQLiteOpenHelper {

    private static final String LOGIN_TABLE = "login_table";

    public DBLoginCheck(Context context) {
        super(context, DBConstants.DATABASE_NAME, null, DBConstants.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * DBHelper shares this database file, so each helper makes sure its own table exists on every
     * open.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + LOGIN_TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, logged_in INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertDetails(boolean loggedIn) {
        ContentValues values = new ContentValues();
        values.put("logged_in", loggedIn ? 1 : 0);
        getWritableDatabase().insert(LOGIN_TABLE, null, values);
    }

    public int numberOfRows() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), LOGIN_TABLE);
    }
}
