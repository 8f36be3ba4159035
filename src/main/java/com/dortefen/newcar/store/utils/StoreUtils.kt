package com.dortefen.newcar.store.utils

import android.content.res.Resources
import android.util.TypedValue

/**
 *      #-SUMMARY:dp转px
 */
fun Number.dpToPx(): Float {
    // Uses the system display metrics, not an activity context. Example: at density 3.0,
    // 8.dpToPx() gives 24f.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)
}

/**
 *      #-SUMMARY:dp转px, for callers holding the dp value as an argument
 */
@JvmName("dpToPxOf")
fun dpToPx(dp: Number): Float {
    return dp.dpToPx()
}
