/*
 * Callback that UserInfoCacheLogic calls when a subscribed user's or group's info changes.
 */
package com.dortefen.wchat.logic.user;

import com.common.gmacs.parse.contact.UserInfo;

/**
 * 订阅某个用户或群的资料变化
 */
public interface IUserInfoSubscriber {
    void onUserInfoChanged(UserInfo userInfo);
}
