/*
 * Stores one boolean flag in private preferences under a single fixed key, which the setter, the
 * removal and the getter all share. The getter returns true when nothing is stored, including
 * after the flag is cleared.
 */
package com.dortefen.live.utils

import android.content.Context
import com.dortefen.zenvelor.utils.PrivatePreferencesUtils

class BeautyCacheManager {
    companion object {
        private const val BEAUTY_CACHE_KEY = "BEAUTY_CACHE_KEY"

        @JvmStatic
        fun setBeautyCache(context: Context, isOpened: Boolean) {
            PrivatePreferencesUtils.saveBoolean(context, BEAUTY_CACHE_KEY, isOpened)
        }

        @JvmStatic
        fun clearBeautyCache(context: Context) {
            PrivatePreferencesUtils.removePreference(context, BEAUTY_CACHE_KEY)
        }

        @JvmStatic
        fun getBeautyCache(context: Context): Boolean {
            return PrivatePreferencesUtils.getBoolean(context, BEAUTY_CACHE_KEY, true)
        }
    }


}
