package com.dortefen.share.api;

/**
 * Used when the host sets no settings: no user, and no platform keys, so only platforms that need
 * none can be used.
 */
final class SimpleShareSettingsImpl implements IShareSettings {
    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public boolean isAppLogin() {
        return false;
    }

    @Override
    public boolean isWechatBound() {
        return false;
    }

    @Override
    public String getWxAppId() {
        return null;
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
