package com.dortefen.actionlog.client;

import com.dortefen.commons.WubaSettingCommon;

/**
 * Build settings of the action log client.
 */
final class ActionLogConstant {
    /**
     * Release builds skip tagging each log with its call site.
     */
    static final boolean IS_RELEASE_PACKGAGE = WubaSettingCommon.IS_RELEASE_PACKAGE;

    private ActionLogConstant() {
    }
}
