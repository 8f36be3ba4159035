/*
 * Static device checks for the selector package. One compares Build.BRAND and Build.MODEL against
 * a fixed brand and a fixed list of models. The other asks the platform through reflection whether
 * a smart bar is present.
 */
package com.dortefen.ui.component.selector.base

import android.os.Build

/**
 * 通用选择器辅助方法
 *
 */
class WubaSelectorUtils {
    companion object {
        internal fun isMeizuSpecialDevice(): Boolean {
            val deviceBrand = Build.BRAND
            val deviceModel = Build.MODEL
            if (!"meizu".equals(deviceBrand, ignoreCase = true)) {
                return false
            }

            // Each model is matched exactly, ignoring case, except the first entry, which matches
            // any model name that contains it.
            return (deviceModel.contains("M35", ignoreCase = true)
                    || deviceModel.equals("MX4", ignoreCase = true)
                    || "MX3".equals(deviceModel, ignoreCase = true)
                    || "MX2".equals(deviceModel, ignoreCase = true)
                    || "m1".equals(deviceModel, ignoreCase = true)
                    || "M045".equals(deviceModel, ignoreCase = true)
                    || "M040".equals(deviceModel, ignoreCase = true)
                    || "M463C".equals(deviceModel, ignoreCase = true))
        }

        internal fun flymeHasSmartBar(): Boolean {
            try {
                // Look up Build.hasSmartBar()
                val method = Build::class.java.getMethod("hasSmartBar")
                // getMethod throws when the method is absent; otherwise call it and return
                // its result.
                return method.invoke(null) as Boolean
            } catch (e: Exception) {
            }

            // Reached when the method is missing or the call fails, including a null result that
            // the Boolean cast rejects.
            return false
        }
    }
}
