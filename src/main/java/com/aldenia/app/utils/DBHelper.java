package com.aldenia.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldenia.app.database.DBConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queue of picked or captured files waiting to be uploaded as health records, kept in the patient
 * database (name and version from database.DBConstants). The upload screens send the last row,
 * delete it by id and repeat until numberOfRows() is 0.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String IMAGES_TABLE = "images_table";

    public DBHelper(Context context) {
        super(context, DBConstants.DATABASE_NAME, null, DBConstants.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * DBLoginCheck shares this database file, so whichever helper opens it first runs onCreate;
     * each helper makes sure its own table exists on every open.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + IMAGES_TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, status TEXT, image TEXT, imageType TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertImage(String status, String image, String imageType) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("image", image);
        values.put("imageType", imageType);
        getWritableDatabase().insert(IMAGES_TABLE, null, values);
    }

    public int numberOfRows() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), IMAGES_TABLE);
    }

    /**
     * The most recently queued row as {id, image, imageType}, or an empty object when the queue
     * is empty.
     */
    public JSONObject getLastImage() throws JSONException {
        JSONObject result = new JSONObject();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, image, imageType FROM " + IMAGES_TABLE + " ORDER BY id DESC LIMIT 1", null);
        if (cursor.moveToFirst()) {
            result.put("id", cursor.getString(0));
            result.put("image", cursor.getString(1));
            result.put("imageType", cursor.getString(2));
        }
        cursor.close();
        return result;
    }

    public void deleteImage(String id) {
        getWritableDatabase().delete(IMAGES_TABLE, "id = ?", new String[]{id});
    }

    /**
     * Removes the queued rows holding this file uri or path.
     */
    public void deleteRecord(String image) {
        getWritableDatabase().delete(IMAGES_TABLE, "image = ?", new String[]{image});
    }

    public void deleteAllImages() {
        getWritableDatabase().delete(IMAGES_TABLE, null, null);
    }
}
