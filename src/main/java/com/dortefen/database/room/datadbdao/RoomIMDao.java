/*
 * Runs one query against the im table and maps each returned row to an IMBean.
 */
package com.dortefen.database.room.datadbdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortefen.database.client.model.IMBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取 im 表中的预置快捷回复
 */
public class RoomIMDao {
    public static final String TABLE = "im";

    private final SQLiteDatabase mDb;

    public RoomIMDao(SQLiteDatabase db) {
        mDb = db;
    }

    public List<IMBean> getIMListByKey(String key) {
        List<IMBean> list = new ArrayList<>();
        // The key is bound as an argument rather than joined into the SQL. Ordering by the
        // AUTOINCREMENT _id returns rows in insertion order, and no match gives an empty list.
        Cursor cursor = mDb.query(TABLE, new String[]{"im_key", "im_content"}, "im_key = ?", new String[]{key},
                null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                IMBean bean = new IMBean();
                // Indexes 0 and 1 follow the projection order: im_key, then im_content.
                bean.im_key = cursor.getString(0);
                bean.im_content = cursor.getString(1);
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
