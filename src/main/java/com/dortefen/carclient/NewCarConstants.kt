/*
 * Holds the app package name, the main-tab key string and, inside MAIN_TAB_TYPE, the string values
 * naming each kind of main tab.
 */
package com.dortefen.carclient

object NewCarConstants {


    const val APP_NAME = "com.dortefen.newcar"


    const val MAIN_TAB = "KEY_MAIN_TAB"

    object MAIN_TAB_TYPE {
        const val TYPE_MAIN = "home"
        const val TYPE_CHOOSE = "chooseCar"
        const val TYPE_NEWS = "information"
        const val TYPE_STORE = "store"
        const val TYPE_JUMPH5 = "jumpWeb"
        const val TYPE_TITLE = "nativeTitleWeb"

    }


}
