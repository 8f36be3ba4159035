/*
 * Callback that hands over a nullable, mutable list of selected filter items.
 */
package com.dortefen.newcar.home.utils

import com.dortefen.newcar.home.data.bean.NewCarFilterItem

interface DealFilterCallBack {
    fun onFilterAction(data: MutableList<NewCarFilterItem>?)
}
