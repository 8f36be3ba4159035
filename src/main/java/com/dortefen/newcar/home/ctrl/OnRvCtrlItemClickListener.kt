/*
 * Reports a clicked filter item together with its controller position and its item position.
 */
package com.dortefen.newcar.home.ctrl

import com.dortefen.newcar.home.data.bean.NewCarFilterItem

/**
 * @description RV中Item处理监听
 */
interface OnRvCtrlItemClickListener {
    fun onItemClicked(item: NewCarFilterItem, ctrlPosition: Int, position: Int)
}
