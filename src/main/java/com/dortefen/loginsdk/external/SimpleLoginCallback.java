package com.dortefen.loginsdk.external;

import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * A LoginCallback that ignores every event; override the ones you need.
 */
public class SimpleLoginCallback implements LoginCallback {
    @Override
    public void onLogin58Finished(boolean success, String msg, LoginSDKBean loginSDKBean) {
    }

    @Override
    public void onBindPhoneFinished(boolean success, String msg) {
    }

    @Override
    public void onLogoutFinished(boolean success, String msg) {
    }

    @Override
    public void onOffAccountFinished(boolean success, String msg) {
    }
}
