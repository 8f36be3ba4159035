package com.dortefen.live.utils

import android.app.Activity
import com.dortefen.ui.utils.WubaStatusBarUtil

/**
 * Status bar helpers of the live pages; the work is done by the ui component's WubaStatusBarUtil.
 */
object StatusBarUtil {

    /** Makes the status bar fully transparent with the page drawn below it. */
    @JvmStatic
    fun transparencyBar(activity: Activity) {
        WubaStatusBarUtil.transparencyBar(activity)
    }
}
