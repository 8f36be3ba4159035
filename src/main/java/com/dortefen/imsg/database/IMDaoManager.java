/*
 * Owns one greenDAO session over the chat.db SQLite file and reads and writes quick-phrase rows
 * through it, one row per unique key. The shared instance opens the database in its constructor
 * from AppEnv.mAppContext. If opening fails, the session stays null and every data method returns
 * null or does nothing. getIMQuickListByKey also turns the stored JSON array text into a string
 * list on the returned row.
 */
package com.dortefen.imsg.database;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.database.quick.DaoMaster;
import com.dortefen.imsg.database.quick.DaoSession;
import com.dortefen.imsg.database.quick.IMQuickList;
import com.dortefen.imsg.database.quick.IMQuickListDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class IMDaoManager {

    public static final String DB_NAME = "chat.db";
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    /**
     * Runs once, on the first getInstance call, so AppEnv.mAppContext must be set before then.
     */
    private IMDaoManager() {
        init(AppEnv.mAppContext);
    }

    /**
     * Only fills missing fields, so calling it again after a failed open retries, and after a
     * successful open does nothing.
     */
    public void init(Context context) {

        if (mDaoSession == null) {
            if (mDaoMaster == null) {
                this.mDaoMaster = getDaoMaster(context);
            }
            if (mDaoMaster != null) {
                this.mDaoSession = mDaoMaster.newSession();
            }
        }
    }


    /**
     * 添加或修改快捷短语
     */
    public IMQuickList updateOrInsertIMQuickList(String key, String contents, String version, int close) {

        if (null == mDaoSession) return null;

        QueryBuilder<IMQuickList> IMQuickListQueryBuilder = mDaoSession.queryBuilder(IMQuickList.class);
        // unique returns null when no row matches; the KEY column is UNIQUE, so at most one row
        // can match.
        IMQuickList imQuickList = IMQuickListQueryBuilder.where(IMQuickListDao.Properties.Key.eq(key)).unique();
        boolean isInsert = false;
        if (imQuickList == null) {
            imQuickList = new IMQuickList();
            imQuickList.setKey(key);
            isInsert = true;
        }
        imQuickList.setClose(close);
        imQuickList.setContents(contents);
        imQuickList.setVersion(version);
        // New rows go through addIMQuickList, whose insertOrReplace gives the entity its generated
        // id; existing rows are updated in place by id.
        if (isInsert) addIMQuickList(imQuickList);
        else mDaoSession.update(imQuickList);

        return imQuickList;
    }


    /**
     * 添加快捷短语
     */
    public void addIMQuickList(IMQuickList imQuickList) {
        if (null == mDaoSession) return;
        mDaoSession.insertOrReplace(imQuickList);
    }

    /**
     * 删除单条快捷短语
     */
    public void deleteIMQuickList(String key) {
        if (null == mDaoSession) return;

        DeleteQuery<IMQuickList> deleteQuery = mDaoSession.queryBuilder(IMQuickList.class)
                .where(IMQuickListDao.Properties.Key.eq(key)).buildDelete();

        // Deletes the row without detaching entity objects the session already cached, so an
        // IMQuickList fetched earlier may still be held by the session.
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 查询单条快捷短语
     */
    public IMQuickList getIMQuickListByKey(String key) {
        if (null == mDaoSession) return null;

        IMQuickList imQuickList = mDaoSession.queryBuilder(IMQuickList.class).
                where(IMQuickListDao.Properties.Key.eq(key)).unique();
        if (imQuickList != null) {

            try {
                // On bad JSON the error is logged and the row is still returned, with its message
                // list left unset.
                imQuickList.setMsg(parseMsg(imQuickList.getContents()));
            } catch (Exception e) {
                LOGGER.e("im_wuba", "IMDaoManager:parseMsg", e);
            }
        }
        return imQuickList;
    }

    private ArrayList<String> parseMsg(String str) throws JSONException {
        // Null or empty text gives null, "[]" gives an empty list, and ["hi",5] gives "hi" and
        // "5", since optString converts each element to a string.
        if (TextUtils.isEmpty(str)) return null;
        JSONArray json = new JSONArray(str);
        ArrayList<String> arrayList = new ArrayList<>();
        if (json.length() != 0) {
            int length = json.length();
            for (int i = 0; i < length; i++)
                arrayList.add(json.optString(i));
        }
        return arrayList;
    }

    public DaoMaster getDaoMaster(Context context) {
        DaoMaster daoMaster = null;
        DaoMaster.OpenHelper openHelper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        try {
            // getWritableDatabase opens or creates chat.db; a failure is logged and null is
            // returned, which init treats as having no database.
            daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        } catch (Exception e) {
            LOGGER.e("im_wuba", "IMDaoManager:getDaoMaster", e);
        }
        return daoMaster;
    }

    private static class SingleHolder {
        private final static IMDaoManager mInstance = new IMDaoManager();
    }

    public static IMDaoManager getInstance() {
        return SingleHolder.mInstance;
    }
}
