/*
 * Holds a Context set by init and passes it to the platform city service to read the selected city
 * directory and id; until init runs, that Context is null.
 */
package com.dortefen.newcar.base.utils

import android.content.Context
import com.dortefen.platformservice.PlatFormServiceRegistry

object LocationPreferenceUtils {
    private var mContext: Context? = null

    fun init(context: Context) {
        this.mContext = context
    }

    val cityDir: String
        get() = PlatFormServiceRegistry.getCityInfoService().getSelectCityDir(mContext)

    fun getCityId(): String {
        return PlatFormServiceRegistry.getCityInfoService().getSelectCityId(mContext)
    }
}
