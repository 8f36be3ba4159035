/*
 * Holds app-wide constants used across the new-car code: the scheme, the API base URL, the
 * platform and source tags, a category id string, a tab key and ad slot names.
 */
package com.dortefen.newcar

object NewCarContant {

    const val _KEY:String = "YOUR_KEY_HERE"

    const val SCHEME = "wbnewcar"

    const val BASE_URL  = "https://inapp.carapp.example/apiche"

    const val OS = "android"
    const val SOURCE = "58newcar"

    const val CATE_ID = "4,398038"

    const val MAIN_TAB = "KEY_MAIN_TAB"

    object MAIN_AD {
        // 闪屏
        const val KAIPING = "cheapp_kaiping"
        // 弹窗
        const val HOME_TANKUANG = "cheapp_shouye_chaping"
    }
}
