/*
 * Holds app-wide constants: request codes passed when opening second-level screens, the default
 * city ID and name, the key names used in SharedPreferences, and one service page URL.
 */
package com.dortefen.newcar.commonlib

object Constant {

    /**
     * 编写二级页面进入的时候需要携带的参数CODE
     */
    object IntentCode {
        const val CODE_ACTIVITY_CITY = 1
        const val CODE_ACTIVITY_SEARCH_CITY = 2
    }
    /**
     * The default ID and name are one pair. Change both together so they stay consistent.
     */
    val defaultCityID = "1"
    val defaultCityName = "北京"
    /**
     * 使用的 SharedPreference 相关 Key
     */
    object SPKey {
        const val KEY_CITY_ID = "city_id"
        const val KEY_CITY_NAME = "city_name"
        const val KEY_CITY_CANCEL_TIME = "city_cancel_time"
        const val KEY_HISTORY_HOT = "history_hot"
        const val KEY_HISTORY_NAME = "history_name"
        const val KEY_COMM_CITY = "comm_city"
        const val KEY_HAS_COME_APP = "has_come_app"
        const val KEY_SHOW_GUIDE = "is_show_guide"
        const val KEY_CAR_LIST_STYLE = "car_list_style"
        const val KEY_CAR_LIST_STYLE_ORIGINAL = "car_list_style_original"
        const val KEY_LIST_STYLE_TIPS_SHOWN = "car_list_style_tips"
        const val KEY_LAUNCH_PICTURE = "launch_pictrue"
        const val KEY_SERVICE_SHOW = "service_show"
        const val KEY_NEWCAR_CODE_MILLIS_SEECAR = "newcarcodemillis"
        const val KEY_LAST_OPEN_APP = "last_open_app"
        const val KEY_GUIDE_PARAMS = "guide_params"
    }

    object URL {
        const val URL_SERVICE = "https://static.example/ucenter/my/html/privacypolicy.html"
    }

}
