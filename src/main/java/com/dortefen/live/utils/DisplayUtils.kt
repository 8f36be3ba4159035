package com.dortefen.live.utils

import android.app.Activity

/**
 * Screen size of the live pages, read by init when a live page opens.
 */
object DisplayUtils {

    @JvmField
    var SCREEN_HEIGHT_PIXELS = 0

    @JvmStatic
    fun init(activity: Activity) {
        SCREEN_HEIGHT_PIXELS = activity.resources.displayMetrics.heightPixels
    }
}
