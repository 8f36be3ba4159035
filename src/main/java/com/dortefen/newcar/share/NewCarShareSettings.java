/*
 * Supplies the share library with app settings. The user ID and login state come from
 * LoginPreferenceUtils. WeChat binding is always reported as false, and the QQ, Sina and FlipChat
 * keys are all returned as null.
 */
package com.dortefen.newcar.share;

import com.dortefen.newcar.base.login.LoginPreferenceUtils;
import com.dortefen.share.api.IShareSettings;

/**
 * Describe: 新车分享setting
 */
public class NewCarShareSettings implements IShareSettings {
    @Override
    public String getUserId() {
        return LoginPreferenceUtils.INSTANCE.getUserId();
    }

    @Override
    public boolean isAppLogin() {
        return LoginPreferenceUtils.INSTANCE.isLogin();
    }

    @Override
    public boolean isWechatBound() {
        // Reported as false whatever user is logged in.
        return false;
    }

    @Override
    public String getWxAppId() {
        return "YOUR_WX_APP_ID";
    }

    @Override
    public String getQQApiKey() {
        return null;
    }

    @Override
    public String getSinaAppKey() {
        return null;
    }

    @Override
    public String getSinaRedirectUrl() {
        return null;
    }

    @Override
    public String getFlipChatAppId() {
        return null;
    }
}
