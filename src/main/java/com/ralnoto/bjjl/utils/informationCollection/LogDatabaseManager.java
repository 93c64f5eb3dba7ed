package com.ralnoto.bjjl.utils.informationCollection;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralnoto.bjjl.utils.LogUtil;

/**
 * The local database where collected logs wait until they are submitted. InitDataBase opens it
 * once per process, creating its table on the first run.
 */
public class LogDatabaseManager {
    private static final String TAG = "LogDatabaseManager";
    private static final String DB_NAME = "collect_log.db";
    private static final int DB_VERSION = 1;
    private static SQLiteDatabase sDatabase = null;

    private static class LogDatabaseHelper extends SQLiteOpenHelper {
        LogDatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS collect_log (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "type INTEGER, content TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    public static synchronized void InitDataBase(Context context) {
        if (sDatabase != null && sDatabase.isOpen()) {
            return;
        }
        try {
            sDatabase = new LogDatabaseHelper(context.getApplicationContext()).getWritableDatabase();
        } catch (Exception e) {
            LogUtil.e(TAG, "InitDataBase: " + e);
        }
    }
}
