package com.dortefen.loginsdk.external;

import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * Told the outcome of the login SDK's flows; register it with LoginClient.register.
 */
public interface LoginCallback {
    void onLogin58Finished(boolean success, String msg, LoginSDKBean loginSDKBean);

    void onBindPhoneFinished(boolean success, String msg);

    void onLogoutFinished(boolean success, String msg);

    void onOffAccountFinished(boolean success, String msg);
}
