/*
 * Static access to a private preferences file that holds the logged-in user's fields and two
 * remembered inputs. saveUser writes all seven user fields in one apply, and clearUser removes
 * them while keeping the last login name and remembered phone. Getters return an empty string for
 * missing keys. clearUser and isLogin check LoginConfig.appContext for null, and every other
 * method needs it set before being called.
 */
package com.dortefen.loginsdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * The logged-in user and the names last typed on the login pages, kept in preferences.
 */
public class LoginInfoStore {

    private static final String NAME = "loginsdk_user";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PPU = "ppu";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_FACE = "face";
    private static final String KEY_GENDER = "gender";
    /**
     * Kept apart from the user fields, so clearUser leaves it in place.
     */
    private static final String KEY_LAST_LOGIN_NAME = "last_login_name";
    private static final String KEY_REMEMBERED_PHONE = "remembered_phone";

    /**
     * Package-visible so other classes here share the same file; LoginConfig.appContext must
     * already be set.
     */
    static SharedPreferences prefs() {
        return LoginConfig.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and writes to disk later. A null field removes
     * its key, so its getter then returns an empty string.
     */
    public static void saveUser(PassportCommonBean bean) {
        prefs().edit()
                .putString(KEY_USER_ID, bean.getUserId())
                .putString(KEY_PPU, bean.getPpu())
                .putString(KEY_USER_NAME, bean.getName())
                .putString(KEY_NICKNAME, bean.getNickname())
                .putString(KEY_PHONE, bean.getPhone())
                .putString(KEY_FACE, bean.getFace())
                .putString(KEY_GENDER, bean.getGender())
                .apply();
    }

    public static void clearUser() {
        if (LoginConfig.appContext == null) {
            return;
        }
        // Without appContext there is nothing to clear, so the call returns quietly.
        prefs().edit().remove(KEY_USER_ID).remove(KEY_PPU).remove(KEY_USER_NAME).remove(KEY_NICKNAME)
                .remove(KEY_PHONE).remove(KEY_FACE).remove(KEY_GENDER).apply();
    }

    public static boolean isLogin() {
        // Both keys are needed: a stored ppu with an empty user id still reads as logged out.
        return LoginConfig.appContext != null && !TextUtils.isEmpty(getPpu()) && !TextUtils.isEmpty(getUserId());
    }

    public static String getUserId() {
        return prefs().getString(KEY_USER_ID, "");
    }

    public static String getPpu() {
        return prefs().getString(KEY_PPU, "");
    }

    public static String getUserName() {
        return prefs().getString(KEY_USER_NAME, "");
    }

    public static String getNickname() {
        return prefs().getString(KEY_NICKNAME, "");
    }

    public static String getUserPhone() {
        return prefs().getString(KEY_PHONE, "");
    }

    public static String getFace() {
        return prefs().getString(KEY_FACE, "");
    }

    public static String getGender() {
        return prefs().getString(KEY_GENDER, "");
    }

    /**
     * The account (phone) of the last successful login.
     */
    public static String getLastLoginName() {
        return prefs().getString(KEY_LAST_LOGIN_NAME, "");
    }

    public static void saveLastLoginName(String name) {
        // clearUser leaves this value, so it is still there after logout.
        prefs().edit().putString(KEY_LAST_LOGIN_NAME, name).apply();
    }

    /**
     * A phone number typed on one page to be filled in on another.
     */
    public static String getRememberedPhone() {
        return prefs().getString(KEY_REMEMBERED_PHONE, "");
    }

    public static void saveRememberedPhone(String phone) {
        // clearUser leaves this value; a later save overwrites it.
        prefs().edit().putString(KEY_REMEMBERED_PHONE, phone).apply();
    }
}
