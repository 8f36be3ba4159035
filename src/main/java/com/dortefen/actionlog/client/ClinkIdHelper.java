package com.dortefen.actionlog.client;

import com.dortefen.actionlog.ISPSupportMultiProcess;
import com.dortefen.actionlog.utils.ActionLogSetting;

/**
 * The click id the app saved, which every page log carries.
 */
final class ClinkIdHelper {
    static String getClinkId() {
        ISPSupportMultiProcess preferences = ActionLogSetting.getSharePreferences();
        String clickId = preferences == null ? null : preferences.getClickId();
        return clickId == null ? "" : clickId;
    }

    private ClinkIdHelper() {
    }
}
