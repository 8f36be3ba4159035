package com.dortefen.wubacomponentapi.actionlog;

import android.content.Context;

/**
 * The action log that the host hands to its components.
 */
public interface IActionLog {
    void writeActionLog(Context context, String pageType, String actionType, String... params);
}
