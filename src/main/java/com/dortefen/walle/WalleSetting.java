package com.dortefen.walle;

import com.dortefen.commons.WubaSettingCommon;

/**
 * Build settings of the component router.
 */
public class WalleSetting {
    /**
     * Release builds show no hints for missing components or actions.
     */
    public static boolean IS_RELEASE_PACKGAGE = WubaSettingCommon.IS_RELEASE_PACKAGE;
}
