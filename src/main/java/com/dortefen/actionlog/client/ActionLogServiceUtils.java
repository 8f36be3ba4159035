package com.dortefen.actionlog.client;

import android.content.Context;

import com.dortefen.actionlog.ISPSupportMultiProcess;
import com.dortefen.actionlog.utils.ActionLogSetting;

/**
 * Values the log service keeps for the client.
 */
final class ActionLogServiceUtils {

    /**
     * The operate JSON the app saved for the logs; "" when there is none.
     */
    static String getOperateJson(Context context) {
        ISPSupportMultiProcess preferences = ActionLogSetting.getSharePreferences();
        String operate = preferences == null ? null : preferences.getLogOpeate();
        return operate == null ? "" : operate;
    }

    private ActionLogServiceUtils() {
    }
}
