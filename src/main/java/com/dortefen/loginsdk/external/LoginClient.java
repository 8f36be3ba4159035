/*
 * Fronts the login SDK for the host app. The login-state and user getters read LoginInfoStore and
 * return "" while logged out. launch hands a Request to InternalLoginHelper, and logoutAccount
 * clears the stored user. Outcomes fan out to one static list of LoginCallbacks shared by the
 * whole process: the SDK's own code calls the dispatch methods, which invoke each registered
 * callback in registration order on the caller's thread.
 */
package com.dortefen.loginsdk.external;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.loginsdk.data.LoginInfoStore;
import com.dortefen.loginsdk.internal.InternalLoginHelper;
import com.dortefen.loginsdk.model.LoginSDKBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the app asks of the login SDK: the login state and user, opening the login pages, and
 * logging out. Registered LoginCallbacks hear every outcome.
 */
public final class LoginClient {

    /**
     * CopyOnWriteArrayList lets a callback unregister itself from inside a dispatch loop, because
     * each loop iterates a snapshot of the list.
     */
    private static final List<LoginCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    private LoginClient() {
    }

    public static void register(LoginCallback callback) {
        // Null and already-registered callbacks are ignored, so a callback registered twice still
        // hears each event once.
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
    }

    public static void unregister(LoginCallback callback) {
        CALLBACKS.remove(callback);
    }

    public static boolean isLogin() {
        return LoginInfoStore.isLogin();
    }

    public static boolean isLogin(Context context) {
        return LoginInfoStore.isLogin();
    }

    public static String getUserID() {
        // Each user getter is gated on isLogin, so stored values are not returned while no user is
        // logged in.
        return isLogin() ? LoginInfoStore.getUserId() : "";
    }

    public static String getUserName() {
        return isLogin() ? LoginInfoStore.getUserName() : "";
    }

    public static String getNickname() {
        return isLogin() ? LoginInfoStore.getNickname() : "";
    }

    public static String getUserPhone() {
        return isLogin() ? LoginInfoStore.getUserPhone() : "";
    }

    public static String getUserHeaderImageUrl() {
        return isLogin() ? LoginInfoStore.getFace() : "";
    }

    public static String getGender() {
        return isLogin() ? LoginInfoStore.getGender() : "";
    }

    /**
     * The login ticket for a cookie domain; "PPU" is the only ticket this SDK keeps.
     */
    public static String getTicket(Context context, String domain, String name) {
        // The name is compared ignoring case, so "ppu" works too; domain and context do not change
        // the result.
        if (!isLogin() || !"PPU".equalsIgnoreCase(name)) {
            return "";
        }
        return LoginInfoStore.getPpu();
    }

    public static boolean isPhoneBound() {
        // Built on the phone getter, so it is false while logged out.
        return !TextUtils.isEmpty(getUserPhone());
    }

    public static boolean isWeChatBound() {
        return false;
    }

    public static boolean isQQBound() {
        return false;
    }

    public static void launch(Context context, Request request) {
        InternalLoginHelper.launch(context, request);
    }

    public static void launch(Context context, int operate) {
        // Shortcut that builds a Request with only operate set; params, phone and url stay null.
        launch(context, new Request.Builder().setOperate(operate).create());
    }

    public static void logoutAccount() {
        // The state is read before clearUser, so callbacks hear success only if a user was logged
        // in; a second logout in a row reports false.
        boolean wasLogin = isLogin();
        LoginInfoStore.clearUser();
        for (LoginCallback callback : CALLBACKS) {
            callback.onLogoutFinished(wasLogin, wasLogin ? "退出成功" : "未登录");
        }
    }

    public static void dispatchLoginFinished(boolean success, String msg, LoginSDKBean bean) {
        for (LoginCallback callback : CALLBACKS) {
            callback.onLogin58Finished(success, msg, bean);
        }
    }

    public static void dispatchOffAccountFinished(boolean success, String msg) {
        for (LoginCallback callback : CALLBACKS) {
            callback.onOffAccountFinished(success, msg);
        }
    }
}
