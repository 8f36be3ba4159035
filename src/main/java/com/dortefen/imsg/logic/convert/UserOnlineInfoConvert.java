/*
 * Copies the SDK's online info field by field into the event's info; null gives null.
 */
package com.dortefen.imsg.logic.convert;

import com.common.gmacs.parse.contact.UserOnlineInfo;
import com.dortefen.imsg.event.UserOnLineEvent;

/**
 * Maps the SDK's online info to the event's info.
 */
public class UserOnlineInfoConvert {

    public static UserOnLineEvent.OnlineInfo convert(UserOnlineInfo info) {
        if (info == null) {
            return null;
        }
        UserOnLineEvent.OnlineInfo result = new UserOnLineEvent.OnlineInfo();
        result.userId = info.userId;
        result.userSource = info.userSource;
        result.isOnline = info.online;
        // lastActiveTime is copied unchanged, in the SDK's own unit.
        result.lastActiveTime = info.lastActiveTime;
        return result;
    }
}
