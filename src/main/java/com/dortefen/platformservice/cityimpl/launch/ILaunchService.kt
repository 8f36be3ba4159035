/*
 * Exposes two read-only launch settings: a launch type string and the home gray style.
 */
package com.dortefen.platformservice.cityimpl.launch

import com.dortefen.platformservice.bean.EnumHomeGrayStyle

interface ILaunchService {
    val launchType: String

    /**
     *  首页灰色模式。
     */
    val homeGrayStyle: EnumHomeGrayStyle
}
