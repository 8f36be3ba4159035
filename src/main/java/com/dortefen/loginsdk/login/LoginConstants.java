package com.dortefen.loginsdk.login;

public final class LoginConstants {

    /**
     * Source parameter of the client action logs of the login pages.
     */
    public static final String CLIENT_LOG_SOURCE = "loginsdk";
    public static final String logSource = CLIENT_LOG_SOURCE;

    private LoginConstants() {
    }
}
