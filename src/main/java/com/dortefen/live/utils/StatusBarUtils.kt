package com.dortefen.live.utils

import android.content.Context
import com.dortefen.ui.utils.WubaStatusBarUtil

/**
 * Status bar height for the live room layout; measured by the ui component's WubaStatusBarUtil.
 */
object StatusBarUtils {

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = WubaStatusBarUtil.getStatusBarHeight(context)
}
