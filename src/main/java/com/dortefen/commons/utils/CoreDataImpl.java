/*
 * Implements the core-data API. It reads and resets a device UUID stored under the
 * "persistent/key" path of the package's user-action content provider, and passes location reads
 * to PublicPreferencesUtils. The UUID is cached in a static field shared by all instances.
 * resetDeviceUUID clears that cache so the next getDeviceUUID reads the newly written value.
 */
package com.dortefen.commons.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.Constant;
import com.dortefen.commons.log.CommonSDKLog;
import com.dortefen.commons.utils.api.ICoreDataApi;

import java.util.UUID;

public class CoreDataImpl implements ICoreDataApi {

    /**
     * This is a process-wide cache. An empty value means "not loaded yet", so a lookup that
     * returned null or "" is retried on the next call.
     */
    private static String DEVICE_UUID;

    @Override
    public String getDeviceUUID(Context context) {
        if (TextUtils.isEmpty(DEVICE_UUID)) {
            DEVICE_UUID = getPersistentValueByKey(context,
                    context.getContentResolver(), "device_uuid");
        }
        return DEVICE_UUID;
    }

    @Override
    @Deprecated
    public String getAnomyUid(Context context) {
        return PublicPreferencesUtils.getAnonymousUid();
    }

    @Override
    public void resetDeviceUUID(Context context) {
        // This writes a fresh random UUID into the existing device_uuid row and then clears the
        // cache. The next getDeviceUUID call then queries the provider again and does not return
        // the old value.
        Uri uri = Uri.withAppendedPath(Constant.UserActionDB.getBaseURI(context.getPackageName()),
                "persistent/key");
        ContentValues cv = new ContentValues();
        cv.put("persistent_value", UUID.randomUUID().toString());
        context.getContentResolver()
                .update(uri, cv, "persistent_key=?", new String[]{"device_uuid"});
        DEVICE_UUID = "";
    }

    @Override
    public String getPersistentValueByKey(Context context, ContentResolver cr, String key) {
        // The return value tells three outcomes apart. It is the stored value when a row matches
        // the key, "" when the query throws, and null when there is no cursor or no row. Only the
        // first matching row is read.
        String value = "";
        Cursor cursor = null;
        try {
            cursor = cr.query(Uri.withAppendedPath(
                    Constant.UserActionDB.getBaseURI(context.getPackageName()),
                    "persistent/key"), null, "persistent_key = ? ", new String[]{key}, null);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex("persistent_value"));
                return value;
            }
        } catch (Exception e) {
            CommonSDKLog.e("CoreDataUtils", "getPersistentValueByKey", e);
            return value;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public String getLat(Context context) {
        return PublicPreferencesUtils.getLat();
    }

    @Override
    public String getLon(Context context) {
        return PublicPreferencesUtils.getLon();
    }

    @Override
    public String getLocationCityId(Context context) {
        return PublicPreferencesUtils.getLocationCityId();
    }
}
