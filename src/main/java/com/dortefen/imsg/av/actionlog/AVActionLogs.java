package com.dortefen.imsg.av.actionlog;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;

/**
 * Timing points of the call screens (for example "autotest_audio" / "audioinvite_start"), logged
 * with the time they were reached so that the time between two points can be measured.
 */
public class AVActionLogs {

    public static void performanceActionLog(String pageType, String actionType) {
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, pageType, actionType,
                String.valueOf(System.currentTimeMillis()));
    }
}
