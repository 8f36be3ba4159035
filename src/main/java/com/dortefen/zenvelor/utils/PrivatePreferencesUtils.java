/*
 * Static helpers for key-value settings backed by RxDataManager: every method maps the file name
 * with dealPreName, takes the persistent store of that name from RxDataManager.getInstance() and
 * makes one typed get, put, delete or contains call on it. Overloads without a name use the
 * default file, and overloads without a default pass false, "", 0 or 0L. No method reads its
 * Context argument. A null or empty key makes keyed saves and removes do nothing, reads return the
 * default and exists return false.
 */
package com.dortefen.zenvelor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.rx.RxDataManager;

public class PrivatePreferencesUtils {

    /**
     * Prefix given to every store name, so caller-chosen names and the default file share one
     * namespace.
     */
    private static final String PACKAGE_NAME = "com.dortefen.zenvelor.";

    private final static String DEFAULT_SP_NAME = PACKAGE_NAME + "def_sp_file";

    /**
     * @description 保存boolean，默认SP
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        saveBoolean(context, null, key, value);
    }

    /**
     * @description 保存boolean
     */
    public static void saveBoolean(Context context, String name, String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        RxDataManager rxDataManager;
        String preName = dealPreName(name);
        rxDataManager = RxDataManager.getInstance();
        rxDataManager.createSPPersistent(preName).putBooleanSync(key, value);
    }

    /**
     * @description 保存String，默认SP
     */
    public static void saveString(Context context, String key, String value) {
        saveString(context, null, key, value);
    }

    /**
     * @description 保存String
     */
    public static void saveString(Context context, final String name, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        RxDataManager rxDataManager;
        String preName = dealPreName(name);
        rxDataManager = RxDataManager.getInstance();
        rxDataManager.createSPPersistent(preName).putStringSync(key, value);
    }

    /**
     * @description 保存int，默认SP
     */
    public static void saveInt(Context context, String key, int value) {
        saveInt(context, null, key, value);
    }

    /**
     * @description 保存int
     */
    public static void saveInt(Context context, final String name, String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        RxDataManager rxDataManager;
        String preName = dealPreName(name);
        rxDataManager = RxDataManager.getInstance();
        rxDataManager.createSPPersistent(preName).putIntSync(key, value);
    }

    /**
     * @description 保存long，默认SP
     */
    public static void saveLong(Context context, String key, long value) {
        saveLong(context, null, key, value);
    }

    /**
     * @description 保存long
     */
    public static void saveLong(Context context, final String name, String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        RxDataManager rxDataManager;
        String preName = dealPreName(name);
        rxDataManager = RxDataManager.getInstance();
        rxDataManager.createSPPersistent(preName).putLongSync(key, value);
    }

    /**
     * @description 保存bean
     */
    public static void saveBean(Context context, final String name, Object bean) {
        // Bean storage takes no key; only a null bean is ignored, and the file name from
        // dealPreName alone decides which store receives it.
        if (null == bean) {
            return;
        }
        RxDataManager rxDataManager;
        String preName = dealPreName(name);
        rxDataManager = RxDataManager.getInstance();
        rxDataManager.createSPPersistent(preName).putSync(bean);
    }

    /**
     * @description 获取bean
     */
    public static <T> T getBean(Context context, final String name, Class<T> tClass) {
        // Unlike the keyed reads there is no default value or empty-key guard; the result is
        // whatever getSync returns for tClass.
        RxDataManager rxDataManager;
        String preName = dealPreName(name);
        rxDataManager = RxDataManager.getInstance();
        return rxDataManager.createSPPersistent(preName).getSync(tClass);
    }

    /**
     * If not found，return {@code  false}
     *
     * @description 获取boolean
     */
    public static boolean getBoolean(Context context, String name, String key) {
        // Overloads are chosen by the third argument's type: getBoolean(ctx, "a", "b") reads key
        // "b" from file "a" with default false, while getBoolean(ctx, "b", true) reads key "b"
        // from the default file.
        return getBoolean(context, name, key, false);
    }

    /**
     * If not found，return {@code  defaultValue}
     *
     * @description 获取boolean，默认SP
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean(context, null, key, defaultValue);
    }

    /**
     * If not found，return {@code  defaultValue}
     *
     * @description 获取boolean
     */
    public static boolean getBoolean(Context context, final String name, String key,
            boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String preName = dealPreName(name);
        RxDataManager rxDataManager = RxDataManager.getInstance();
        return rxDataManager.createSPPersistent(preName).getBooleanSync(key, defaultValue);
    }

    /**
     * @description 获取string，默认SP，默认值为""
     */
    public static String getString(Context context, String key) {
        // Missing keys come back as "" rather than null, here and in the named-file variant below.
        return getString(context, null, key, "");
    }

    public static String getString(Context context, String name, String key) {
        return getString(context, name, key, "");
    }

    /**
     * If not found，return {@code  defaultValue}
     *
     * @description 获取string，默认SP
     */
    public static String getStringWithValue(Context context, String key, String defaultValue) {
        // Named differently because getString(Context, String, String) already means file name
        // plus key.
        return getString(context, null, key, defaultValue);
    }

    /**
     * If not found，return {@code  defaultValue}
     *
     * @description 获取string
     */
    public static String getString(Context context, final String name, String key,
            String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String preName = dealPreName(name);
        RxDataManager rxDataManager = RxDataManager.getInstance();
        return rxDataManager.createSPPersistent(preName).getStringSync(key, defaultValue);
    }

    /**
     * If not found，return {@code  0}
     */
    public static int getInt(Context context, String key) {
        return getInt(context, null, key, 0);
    }

    public static int getInt(Context context, String name, String key) {
        // The third argument's type chooses the overload: getInt(ctx, "a", "b") reads "b" from
        // file "a" with default 0, while getInt(ctx, "b", 7) reads "b" from the default file with
        // default 7.
        return getInt(context, name, key, 0);
    }

    /**
     * If not found，return {@code  defaultValue}
     *
     * @description 获取int，默认SP
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getInt(context, null, key, defaultValue);
    }

    /**
     * If not found，return {@code  defaultValue}
     *
     * @description 获取int
     */
    public static int getInt(Context context, final String name, String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String preName = dealPreName(name);
        RxDataManager rxDataManager = RxDataManager.getInstance();
        return rxDataManager.createSPPersistent(preName).getIntSync(key, defaultValue);
    }

    /**
     * If not found，return {@code  0L}
     *
     * @description 获取long，默认SP
     */
    public static long getLong(Context context, String key) {
        // getLong(ctx, "a", "b") and getLong(ctx, "b", 5L) differ the same way as the int
        // overloads.
        return getLong(context, null, key, 0L);
    }

    public static long getLong(Context context, final String name, String key) {
        return getLong(context, name, key, 0L);
    }

    /**
     * If not found，return {@code  defaultValue}
     *
     * @description 获取long，默认SP
     */
    public static long getLong(Context context, String key, long defaultValue) {
        return getLong(context, null, key, defaultValue);
    }

    /**
     * If not found，return {@code  defaultValue}
     *
     * @description 获取long
     */
    public static long getLong(Context context, final String name, String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String preName = dealPreName(name);
        RxDataManager rxDataManager = RxDataManager.getInstance();
        return rxDataManager.createSPPersistent(preName).getLongSync(key, defaultValue);
    }

    /**
     * @description 删除某个指定preference参数值
     */
    public static void removePreference(Context context, String name) {
        // The second argument is passed on as the key, not a file name, so this removes that key
        // from the default file.
        removePreference(context, null, name);
    }

    /**
     * @description 删除某个指定preference参数值
     */
    public static void removePreference(Context context, final String name, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        RxDataManager rxDataManager;
        String preName = dealPreName(name);
        rxDataManager = RxDataManager.getInstance();
        rxDataManager.createSPPersistent(preName).deleteSync(key);
    }

    /**
     * @description 是否存在相应的key
     */
    public static boolean exists(Context context, final String name, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String preName = dealPreName(name);
        RxDataManager rxDataManager = RxDataManager.getInstance();
        // Lets a caller tell an absent key from one stored with a value equal to the read default,
        // which the get methods cannot.
        return rxDataManager.createSPPersistent(preName).containSync(key);
    }

    /**
     * Every file name gets the PACKAGE_NAME prefix, e.g. "player" gives "com.dortefen.zenvelor.player".
     * Null or empty gives DEFAULT_SP_NAME, and so does the name "def_sp_file".
     */
    private static String dealPreName(String name) {
        if (name == null || name.isEmpty()) {
            return DEFAULT_SP_NAME;
        }
        return PACKAGE_NAME + name;
    }
}
