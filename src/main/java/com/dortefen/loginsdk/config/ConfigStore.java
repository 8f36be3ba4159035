package com.dortefen.loginsdk.config;

import android.content.Context;

import com.dortefen.loginsdk.login.LoginConfig;

/**
 * Settings of the login pages that the server hands out (such as helper_center_url), kept in
 * preferences.
 */
public final class ConfigStore {

    private ConfigStore() {
    }

    public static String getString(String key) {
        if (LoginConfig.appContext == null) {
            return null;
        }
        return LoginConfig.appContext.getSharedPreferences("loginsdk_config", Context.MODE_PRIVATE).getString(key, null);
    }
}
