// Stand-in for the hybrid-app runtime: the page storage (key/value per app id) kept in the SQLite
// database "DCStorage" of the app (context.getDatabasePath("DCStorage")).
package io.dcloud.common.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DCStorage {
    public static final String DB_NAME = "DCStorage";
    private static final String TABLE = "storage";

    /** Result of an operation: code 1 is success; v holds the value (a String, or a List of keys). */
    public static class StorageResult {
        public int code;
        public Object v;

        StorageResult(int code, Object v) {
            this.code = code;
            this.v = v;
        }
    }

    private static DCStorage sInstance;

    private final File mFile;
    private final SQLiteOpenHelper mHelper;

    private DCStorage(Context context) {
        mFile = context.getDatabasePath(DB_NAME);
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                        + " (appid TEXT NOT NULL, key TEXT NOT NULL, value TEXT, PRIMARY KEY (appid, key))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The store of the app; null when it cannot be set up. Opening it creates no file. */
    public static synchronized DCStorage getDCStorage(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // One store per database file; a different app context (another data dir) gets a new one.
            if (sInstance == null || !sInstance.mFile.equals(context.getDatabasePath(DB_NAME))) {
                if (sInstance != null) {
                    sInstance.mHelper.close();
                }
                Context app = context.getApplicationContext();
                sInstance = new DCStorage(app != null ? app : context);
            }
            return sInstance;
        } catch (Exception e) {
            return null;
        }
    }

    /** The keys stored for appid (code 1, v a List of String); code 0 with no database yet, -1 on error. */
    public synchronized StorageResult performGetAllKeys(String appid) {
        if (!mFile.exists()) {
            return new StorageResult(0, null);
        }
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE, new String[]{"key"}, "appid = ?",
                new String[]{appid}, null, null, "rowid")) {
            List<String> keys = new ArrayList<>();
            while (c.moveToNext()) {
                keys.add(c.getString(0));
            }
            return new StorageResult(1, keys);
        } catch (Exception e) {
            return new StorageResult(-1, null);
        }
    }

    /** The value of key for appid (code 1, v a String); code 0 when absent, -1 on error. */
    public synchronized StorageResult performGetItem(String appid, String key) {
        if (!mFile.exists()) {
            return new StorageResult(0, null);
        }
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE, new String[]{"value"}, "appid = ? AND key = ?",
                new String[]{appid, key}, null, null, null)) {
            return c.moveToFirst() ? new StorageResult(1, c.getString(0)) : new StorageResult(0, null);
        } catch (Exception e) {
            return new StorageResult(-1, null);
        }
    }

    /** Stores value under key for appid, creating the database when needed (code 1 on success). */
    public synchronized StorageResult performSetItem(String appid, String key, String value) {
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("value", value);
            // An existing key keeps its place (rowid); a new one is appended.
            if (db.update(TABLE, values, "appid = ? AND key = ?", new String[]{appid, key}) > 0) {
                return new StorageResult(1, null);
            }
            values.put("appid", appid);
            values.put("key", key);
            return new StorageResult(db.insert(TABLE, null, values) == -1 ? -1 : 1, null);
        } catch (Exception e) {
            return new StorageResult(-1, null);
        }
    }
}
