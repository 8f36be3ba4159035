/*
 * Translates filter keys into other key strings. getItemType is a static companion function, but
 * getItemValue needs an instance of the class.
 */
package com.dortefen.newcar.home.utils

import android.text.TextUtils

class NewCarFilterUtils {
    companion object {
        @JvmStatic
        fun getItemType(itemType: String?): String? {
            // Null or empty input returns null, while an unknown non-empty key returns an empty
            // string, so callers can tell the two cases apart.
            if (TextUtils.isEmpty(itemType)) {
                return null
            }
            return when (itemType) {
                "value" -> {
                    "brand"
                }
                "leixing" -> {
                    "level"
                }
                "param5864" -> {
                    "price"
                }
                "pv" -> {
                    "lineId"
                }
                else -> {
                    ""
                }
            }
        }
    }

    fun getItemValue(value: String?): String? {
        if (TextUtils.isEmpty(value)) {
            return null
        }
        // Two different keys both map to "level" here, and unknown keys fall back to an empty
        // string.
        return when (value) {
            "param5864" -> {
                "price"
            }
            "paoche" -> {
                "level"
            }
            "filtercate" -> {
                "level"
            }
            else -> {
                ""
            }
        }
    }
}
