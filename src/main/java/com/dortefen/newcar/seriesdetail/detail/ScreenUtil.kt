package com.dortefen.newcar.seriesdetail.detail

import android.content.res.Resources
import android.util.TypedValue

/**
 * dp/sp to px on the system display metrics, so no Context is needed.
 */
object ScreenUtil {

    @JvmStatic
    fun dp2px(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
    }

    /**
     * Whole-dp overload for Java callers; rounded to the nearest pixel.
     */
    @JvmStatic
    fun dp2px(dp: Int): Int {
        return (dp2px(dp.toFloat()) + 0.5f).toInt()
    }

    @JvmStatic
    fun sp2px(sp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)
    }
}
