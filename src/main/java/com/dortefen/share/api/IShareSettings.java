package com.dortefen.share.api;

/**
 * Host settings of the share component: the app keys of the share platforms and the user state.
 */
public interface IShareSettings {
    String getUserId();

    boolean isAppLogin();

    boolean isWechatBound();

    String getWxAppId();

    String getQQApiKey();

    String getSinaAppKey();

    String getSinaRedirectUrl();

    String getFlipChatAppId();
}
