/*
 * Converts dp to pixels, rounded to the nearest whole pixel.
 */
package com.dortefen.live.utils

import android.content.Context

object DisplayUtil {

    @JvmStatic
    fun dip2px(context: Context, dp: Int): Int {
        // For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
