package com.dortefen.share.api;

import android.content.Context;

import com.dortefen.wubacomponentapi.actionlog.IActionLog;

import java.util.Arrays;

/**
 * Used when the host sets no action log: events only go to the debug log.
 */
final class SimpleActionLogImpl implements IActionLog {
    @Override
    public void writeActionLog(Context context, String pageType, String actionType, String... params) {
        ShareLogger.debug("ShareActionLog", pageType + " " + actionType + " " + Arrays.toString(params));
    }
}
