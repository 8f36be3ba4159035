/*
 * Serves one SharedPreferences file, PRE_NAME, as a ContentProvider with typed paths for boolean,
 * int, long and string values. PublicPreferencesProviderProxy reads and writes the file directly
 * when the provider lives in the caller's process, and otherwise goes through ContentResolver.
 * Queries carry the key and the default value in selectionArgs and return a one-row cursor with a
 * single "value" column. Updates carry "key" and "value" in ContentValues, and deletes carry the
 * key in selectionArgs. A non-empty selection string that names a registered
 * PreferencesProviderDispatcher sends query, update or delete to that dispatcher instead of the
 * file. The static flag sInSameProcess, set only in onCreate, decides which route the proxy takes.
 */
package com.dortefen.newcar.base.utils;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.WubaSettingCommon;

import java.util.HashMap;

/**
 * A cross process SharedPreferences wrapper
 * <p>
 * 本进程内直接读写SharedPreferences，其他进程通过ContentResolver访问此provider。
 */
public class PublicPreferencesProvider extends ContentProvider {

    /**
     * Dispatchers are keyed by the selection string that callers pass. Registering the same key
     * again replaces the earlier dispatcher.
     */
    public static void registerProviderDispatcher(String ipcSourceChecker, PreferencesProviderDispatcher dispatcher) {
        if (sProviderDispatcher != null) {
            sProviderDispatcher.put(ipcSourceChecker, dispatcher);
        }
    }

    /**
     * Requests built from BASE_URI and getBaseUri use this authority, so it decides which provider
     * the resolver reaches.
     */
    public static final String AUTHORITY = WubaSettingCommon.PACKAGE_NAME + ".android.newcar.provider.sharedparams";

    public static final String PRE_NAME = "newcar_shareParams";

    /**
     * Unmatched URIs give -1. Codes 1 to 4 select boolean, int, long and string handling in both
     * query and update.
     */
    private static UriMatcher sURIMatcher = new UriMatcher(-1);

    static {
        sURIMatcher.addURI(AUTHORITY, "boolean", 1);
        sURIMatcher.addURI(AUTHORITY, "int", 2);
        sURIMatcher.addURI(AUTHORITY, "long", 3);
        sURIMatcher.addURI(AUTHORITY, "string", 4);

        // Created in the static block, so the map exists before any register or lookup call can
        // run.
        sProviderDispatcher = new HashMap<String, PreferencesProviderDispatcher>();
    }

    private static HashMap<String, PreferencesProviderDispatcher> sProviderDispatcher;

    /**
     * 用于标识provider是否在本进程提供使用
     */
    private static boolean sInSameProcess = false;

    @Override
    public boolean onCreate() {
        // Once the provider is created in this process, the proxy here skips ContentResolver and
        // uses SharedPreferences directly.
        sInSameProcess = true;
        return true;
    }

    //查询KV配置
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A dispatcher registered under this selection answers the query itself. Otherwise
        // selectionArgs[0] is the key and selectionArgs[1] is the default as text.
        PreferencesProviderDispatcher dispatcher = getDispatcher(selection);
        if (dispatcher != null) {
            return dispatcher.doOnPreferencesQuery(selectionArgs);
        }
        SharedPreferences preferences = getContext().getSharedPreferences(PRE_NAME, Activity.MODE_PRIVATE);
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        Object result = null;
        try {
            switch (sURIMatcher.match(uri)) {
                case 1:
                    // Boolean.parseBoolean gives true only for "true" in any case, so a null or
                    // other default reads as false.
                    boolean defValue = Boolean.parseBoolean(selectionArgs[1]);
                    // boolean以1/0存入游标
                    result = preferences.getBoolean(selectionArgs[0], defValue) ? 1 : 0;
                    break;
                case 2:
                    // An unparseable default falls back to 0. For example, "abc" leads to
                    // getInt(key, 0).
                    int intDefValue = 0;
                    try {
                        intDefValue = Integer.parseInt(selectionArgs[1]);
                    } catch (Exception e) {
                    }
                    result = preferences.getInt(selectionArgs[0], intDefValue);
                    break;
                case 3:
                    long longDefValue = 0;
                    try {
                        longDefValue = Long.parseLong(selectionArgs[1]);
                    } catch (Exception e) {
                    }
                    result = preferences.getLong(selectionArgs[0], longDefValue);
                    break;
                case 4:
                    // The default is passed through as text, so a null default stays null.
                    result = preferences.getString(selectionArgs[0], selectionArgs[1]);
                    break;
                default:
                    //unknow match
                    return null;
            }
            // One row with one column. The proxy reads it back by the column name "value".
            cursor.addRow(new Object[]{result});
        } catch (Exception e) {
            // Any failure returns null, for example a missing selectionArgs entry or a key stored
            // with another type, which makes SharedPreferences throw ClassCastException. The proxy
            // then falls back to its default.
            return null;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    //更新KV配置
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The dispatcher receives only selectionArgs, not the ContentValues, and the call always
        // reports one row changed.
        PreferencesProviderDispatcher dispatcher = getDispatcher(selection);
        if (dispatcher != null) {
            dispatcher.doOnPreferencesUpdate(selectionArgs);
            return 1;
        }
        SharedPreferences preferences = getContext().getSharedPreferences(PRE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // ContentValues must hold "key" and "value". The getter used matches the URI type; for
        // example, the int path uses getAsInteger.
        String key = values.getAsString("key");
        // An unmatched URI writes nothing, but apply still runs and 1 is still returned.
        switch (sURIMatcher.match(uri)) {
            case 1:
                editor.putBoolean(key, values.getAsBoolean("value"));
                break;
            case 2:
                editor.putInt(key, values.getAsInteger("value"));
                break;
            case 3:
                editor.putLong(key, values.getAsLong("value"));
                break;
            case 4:
                editor.putString(key, values.getAsString("value"));
                break;
        }
        // apply updates the in-memory copy at once and writes to disk asynchronously.
        editor.apply();
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes are handed to the dispatcher's update method, with the same selectionArgs.
        PreferencesProviderDispatcher dispatcher = getDispatcher(selection);
        if (dispatcher != null) {
            dispatcher.doOnPreferencesUpdate(selectionArgs);
            return 1;
        }
        SharedPreferences preferences = getContext().getSharedPreferences(PRE_NAME, Activity.MODE_PRIVATE);
        // The URI path is not read here. The proxy sends the key as selectionArgs[0] on BASE_URI.
        String key = selectionArgs[0];
        preferences.edit().remove(key).apply();
        return 1;
    }

    private static PreferencesProviderDispatcher getDispatcher(String ipcChecker) {
        // A null or empty selection never matches a dispatcher. The proxy always passes a null
        // selection, so its calls always reach the preferences file.
        if (!TextUtils.isEmpty(ipcChecker)) {
            PreferencesProviderDispatcher dispatcher = sProviderDispatcher.get(ipcChecker);
            if (dispatcher != null) {
                return dispatcher;
            }
        }
        return null;
    }

    /**
     * Get the base Uri
     */
    public static Uri getBaseUri() {
        if (AUTHORITY == null) {
            throw new RuntimeException("Don't have init " + PublicPreferencesProvider.class.getSimpleName() + " in Application");
        }
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/");
    }

    /**
     * Typed read and write helpers. Each one returns early on an empty key, uses SharedPreferences
     * directly when sInSameProcess is set, and ignores resolver failures, so reads fall back to
     * the default and writes are dropped.
     */
    static class PublicPreferencesProviderProxy {

        private static final String TAG = "PublicPreferencesProviderProxy";
        private static final Uri BASE_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/");

        static void saveString(Context context, String key, String value) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (sInSameProcess) {
                context.getSharedPreferences(PRE_NAME, Activity.MODE_PRIVATE).edit().putString(key, value).apply();
                return;
            }
            // The path segment chooses the put method on the provider side; "string" maps to code
            // 4 and putString.
            Uri uri = Uri.withAppendedPath(BASE_URI, "string");
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            try {
                context.getContentResolver().update(uri, values, null, null);
            } catch (Exception localException) {
            }
        }

        static void saveInt(Context context, String key, int value) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (sInSameProcess) {
                context.getSharedPreferences(PRE_NAME, Activity.MODE_PRIVATE).edit().putInt(key, value).apply();
                return;
            }
            // "int" maps to code 2, so the provider stores the value with putInt.
            Uri uri = Uri.withAppendedPath(BASE_URI, "int");
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", Integer.valueOf(value));
            try {
                context.getContentResolver().update(uri, values, null, null);
            } catch (Exception localException) {
            }
        }

        static void saveLong(Context context, String key, long value) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (sInSameProcess) {
                context.getSharedPreferences(PRE_NAME, Activity.MODE_PRIVATE).edit().putLong(key, value).apply();
                return;
            }
            Uri uri = Uri.withAppendedPath(BASE_URI, "long");
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", Long.valueOf(value));
            try {
                context.getContentResolver().update(uri, values, null, null);
            } catch (Exception localException) {
            }
        }

        static void saveBoolean(Context context, String key, boolean value) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (sInSameProcess) {
                context.getSharedPreferences(PRE_NAME, Activity.MODE_PRIVATE).edit().putBoolean(key, value).apply();
                return;
            }
            Uri uri = Uri.withAppendedPath(BASE_URI, "boolean");
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", Boolean.valueOf(value));
            try {
                context.getContentResolver().update(uri, values, null, null);
            } catch (Exception localException) {
            }
        }

        static String getString(Context context, String key, String defValue) {
            if (TextUtils.isEmpty(key)) {
                return defValue;
            }
            if (sInSameProcess) {
                return context.getSharedPreferences(PRE_NAME, Activity.MODE_PRIVATE).getString(key, defValue);
            }
            Uri uri = Uri.withAppendedPath(BASE_URI, "string");
            // Sends the key and default as selectionArgs. A null cursor, an empty cursor or any
            // Throwable returns defValue.
            String[] selArr = new String[]{key, defValue};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, selArr, null);
                if ((cursor != null) && (cursor.moveToFirst())) {
                    // A null default can come back unchanged, because the provider puts null into
                    // the row.
                    return cursor.getString(cursor.getColumnIndex("value"));
                }
            } catch (Throwable e) {
            } finally {
                closeQuietly(cursor);
            }
            return defValue;
        }

        static int getInt(Context context, String key, int defValue) {
            if (TextUtils.isEmpty(key)) {
                return defValue;
            }
            if (sInSameProcess) {
                return context.getSharedPreferences(PRE_NAME, Activity.MODE_PRIVATE).getInt(key, defValue);
            }
            Uri uri = Uri.withAppendedPath(BASE_URI, "int");
            // The default travels as text and is parsed back by the provider. For example, 5
            // becomes "5", and Integer.parseInt turns it back into 5.
            String[] selArr = new String[]{key, String.valueOf(defValue)};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, selArr, null);
                if ((cursor != null) && (cursor.moveToFirst())) {
                    return cursor.getInt(cursor.getColumnIndex("value"));
                }
            } catch (Throwable e) {
            } finally {
                closeQuietly(cursor);
            }
            return defValue;
        }

        static long getLong(Context context, String key, long defValue) {
            if (TextUtils.isEmpty(key)) {
                return defValue;
            }
            if (sInSameProcess) {
                return context.getSharedPreferences(PRE_NAME, Activity.MODE_PRIVATE).getLong(key, defValue);
            }
            Uri uri = Uri.withAppendedPath(BASE_URI, "long");
            String[] selArr = new String[]{key, String.valueOf(defValue)};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, selArr, null);
                if ((cursor != null) && (cursor.moveToFirst())) {
                    return cursor.getLong(cursor.getColumnIndex("value"));
                }
            } catch (Throwable e) {
            } finally {
                closeQuietly(cursor);
            }
            return defValue;
        }

        /**
         * 若旧值以string存储导致按boolean读取失败，则解析该值并以boolean重新写入
         */
        static boolean getBoolean(Context context, String key, boolean defValue) {
            if (TextUtils.isEmpty(key)) {
                return defValue;
            }
            if (sInSameProcess) {
                SharedPreferences sp = context.getSharedPreferences(PRE_NAME, Activity.MODE_PRIVATE);
                try {
                    // getBoolean throws when the key holds a value of another type, which leads
                    // into the recovery path below.
                    return sp.getBoolean(key, defValue);
                } catch (Throwable e2) {
                    String value = null;
                    try {
                        value = sp.getString(key, null);
                    } catch (Throwable localThrowable1) {
                    }
                    if (value != null) {
                        // Example: a stored string "true" sets defValue to true. If a stored int
                        // makes getString fail as well, value stays null and the caller's default
                        // is written instead.
                        defValue = Boolean.parseBoolean(value);
                    }
                    // In this process both calls go straight to SharedPreferences, and their apply
                    // calls run in order: first remove, then put.
                    remove(context, key);
                    saveBoolean(context, key, defValue);
                }
                // Reached only through the recovery path; it returns the value that was just
                // written.
                return defValue;
            }
            Uri uri = Uri.withAppendedPath(BASE_URI, "boolean");
            String[] selArr = new String[]{key, String.valueOf(defValue)};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, selArr, null);
                if ((cursor != null) && (cursor.moveToFirst())) {
                    // The provider sends booleans as 1 or 0, so any nonzero int means true.
                    return cursor.getInt(cursor.getColumnIndex("value")) != 0;
                }
            } catch (Throwable e) {
            } finally {
                closeQuietly(cursor);
            }
            return defValue;
        }

        static void remove(Context context, String key) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (sInSameProcess) {
                context.getSharedPreferences(PRE_NAME, Activity.MODE_PRIVATE).edit().remove(key).apply();
                return;
            }
            try {
                // Only selectionArgs[0] matters to delete, so the base URI without a type path is
                // enough.
                context.getContentResolver().delete(BASE_URI, null, new String[]{key});
            } catch (Throwable localThrowable) {
            }
        }

        /**
         * Close failures are ignored, so they cannot replace the value that is being returned.
         */
        private static void closeQuietly(Cursor cursor) {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable localThrowable) {
            }
        }
    }
}
