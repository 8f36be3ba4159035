/*
 * Groups app-wide constants in nested objects: shared-preference key names, a service page URL,
 * and activity request codes. Everything in the nested objects is a compile-time const, while the
 * two top-level defaults are plain vals.
 */
package com.dortefen.newcar.base

object Constant {

    /**
     * Plain val rather than const, so this and defaultCityName are read through getters instead of
     * being inlined at compile time.
     */
    val defaultCityID = "1"
    val defaultCityName = "\u5317\u4eac"
    /**
     * shared preference key
     */
    object SPKey {

        /**
         * These strings are the names entries are stored under, so changing a value leaves data
         * saved under the old name unreachable.
         */
        const val KEY_CITY_NAME = "city_name"
        const val KEY_CITY_ID = "city_id"
        const val KEY_CITY_CANCEL_TIME = "city_cancel_time"
        const val KEY_NEWCAR_CODE_MILLIS_SEECAR = "newcarcodemillis"


        const val KEY_CAR_LIST_STYLE_ORIGINAL = "car_list_style_original"

        const val KEY_SERVICE_SHOW = "service_show"
        const val KEY_HAS_COME_APP = "has_come_app"

        const val KEY_SHOW_GUIDE = "is_show_guide"
        const val KEY_CAR_LIST_STYLE = "car_list_style"
        const val KEY_LAUNCH_PICTURE = "launch_pictrue"

        /** whether the car list style tips have been shown */
        const val KEY_LIST_STYLE_TIPS_SHOWN = "car_list_style_tips"

        const val KEY_LAST_OPEN_APP = "last_open_app"

        const val KEY_HISTORY_NAME = "history_name"
        const val KEY_HISTORY_HOT = "history_hot"

        const val KEY_GUIDE_PARAMS = "guide_params"
        const val KEY_COMM_CITY = "comm_city"
    }

    object URL {
        const val URL_SERVICE = "https://static.example/ucenter/my/html/privacypolicy.html"

    }

    /**
     * activity request codes
     */
    object IntentCode{
        /**
         * Request codes must stay distinct so a returned result can be matched to the city or
         * city-search screen.
         */
        const val  CODE_ACTIVITY_CITY = 1
        const val CODE_ACTIVITY_SEARCH_CITY = 2
    }
}
