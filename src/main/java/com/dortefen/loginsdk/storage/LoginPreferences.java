/*
 * Static facade over the last-login name kept by LoginLoginInfoStore. Both getters return the same
 * stored value, and saveUsername overwrites it, so a save shows through either getter.
 */
package com.dortefen.loginsdk.storage;

import com.dortefen.loginsdk.data.LoginInfoStore;

/**
 * The account name of the last successful login (see LoginInfoStore).
 */
public final class LoginPreferences {

    private LoginPreferences() {
    }

    public static String getLatestAccount() {
        return LoginInfoStore.getLastLoginName();
    }

    public static String getSavedUsername() {
        return LoginInfoStore.getLastLoginName();
    }

    public static void saveUsername(String username) {
        LoginInfoStore.saveLastLoginName(username);
    }
}
