package com.dortefen.loginsdk.data;

/**
 * The phone number remembered between the login pages (see LoginInfoStore).
 */
public final class UserPreferences {

    private UserPreferences() {
    }

    public static String getPhone() {
        return LoginInfoStore.getRememberedPhone();
    }

    public static void savePhone(String phone) {
        LoginInfoStore.saveRememberedPhone(phone);
    }
}
