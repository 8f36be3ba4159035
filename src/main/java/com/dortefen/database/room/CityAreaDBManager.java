/*
 * Opens the local city_area.db lazily and hands out one RoomIMDao over it. getInstance builds the
 * single manager with double-checked locking. imDaoMayBeNull opens the database through the
 * private SQLiteOpenHelper only when no DAO exists yet and the app context is set, then keeps the
 * DAO. A new file gets the im table from onCreate.
 */
package com.dortefen.database.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.room.datadbdao.RoomIMDao;

/**
 * 城市区域等本地数据库；其中 im 表保存按 key 分组的预置快捷回复
 */
public class CityAreaDBManager {
    private static final String DB_NAME = "city_area.db";
    private static final int DB_VERSION = 1;

    /**
     * Volatile so that a thread passing the unsynchronized first check in getInstance sees a fully
     * built manager.
     */
    private static volatile CityAreaDBManager sInstance;

    private RoomIMDao mIMDao;

    public static CityAreaDBManager getInstance() {
        if (sInstance == null) {
            synchronized (CityAreaDBManager.class) {
                if (sInstance == null) {
                    sInstance = new CityAreaDBManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 数据库打不开时为 null
     */
    public synchronized RoomIMDao imDaoMayBeNull() {
        if (mIMDao == null && AppEnv.mAppContext != null) {
            try {
                mIMDao = new RoomIMDao(new Helper(AppEnv.mAppContext).getReadableDatabase());
            } catch (Exception e) {
                // The failure is only logged and mIMDao stays null, so the next call tries to open
                // the database again.
                LOGGER.e("CityAreaDBManager", "open db", e);
            }
        }
        return mIMDao;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + RoomIMDao.TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, im_key TEXT, im_content TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
