/*
 * Supplies the town earnings tab fragment, which may be null.
 */
package com.dortefen.platformservice.townimpl.home

import androidx.fragment.app.Fragment

interface ITownTabService {
    /**
     * 获取赚钱主tab页实例
     */
    fun getTownEarnFragment(): Fragment?
}
