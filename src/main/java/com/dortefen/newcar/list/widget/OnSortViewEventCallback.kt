/*
 * Click callback for the header sort row; CarListView's default implementation uses it to keep the
 * sort options mutually exclusive.
 */
package com.dortefen.newcar.list.widget

interface OnSortViewEventCallback {
    fun onItemClick(parentView: CarListHeaderItemSortView, position: Int, item: CarListHeaderItemSortView.Item)
}
