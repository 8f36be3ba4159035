/*
 * Reports a click with an action type, an action and an optional list of filter items.
 */
package com.dortefen.newcar.home.adapter.listener

import com.dortefen.newcar.home.data.bean.NewCarFilterItem

interface NewCarSeriesListClickListener {

    fun itemClick(actionType: String, action: String, list: MutableList<NewCarFilterItem>?)
}
