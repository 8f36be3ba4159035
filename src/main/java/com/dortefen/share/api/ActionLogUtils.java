package com.dortefen.share.api;

import android.content.Context;

/**
 * Writes share events through the action log that the host set on WubaShareInitializer.
 */
public final class ActionLogUtils {

    private ActionLogUtils() {
    }

    public static void writeActionLog(Context context, String pageType, String actionType, String... params) {
        try {
            WubaShareInitializer.instance().getActionLog().writeActionLog(context, pageType, actionType, params);
        } catch (Throwable e) {
            ShareLogger.error("ActionLogUtils", "writeActionLog", e);
        }
    }
}
