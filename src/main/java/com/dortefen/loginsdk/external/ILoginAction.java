package com.dortefen.loginsdk.external;

/**
 * The host's action log, given to LoginSdk.LoginConfig#setLoginActionLog.
 */
public interface ILoginAction {
    void writeActionLog(String pageType, String actionType, String... params);
}
