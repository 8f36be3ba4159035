/*
 * Events from the empty-data row: a button click with the row view, the clicked view and its
 * nullable data, and a tab click with a nullable position and a triple of three strings.
 */
package com.dortefen.newcar.list.widget

import android.view.View

import kotlin.Triple

interface OnEmptyDataViewEventCallback {
    fun onButtonClick(parentView: CarListBodyItemEmptyDataView, view: View, item: CarListBodyItemEmptyDataView.Data?)
    fun onTabClick(position: Int?, item: Triple<String, String, String>)
}
