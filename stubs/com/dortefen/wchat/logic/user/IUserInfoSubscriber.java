// Stand-in for the WChat logic layer (com.dortefen.wchat), which is not in the tree: told when
// the cached profile of a user or group it subscribed to changes.
package com.dortefen.wchat.logic.user;

import com.common.gmacs.parse.contact.UserInfo;

public interface IUserInfoSubscriber {
    void onUserInfoChanged(UserInfo userInfo);
}
