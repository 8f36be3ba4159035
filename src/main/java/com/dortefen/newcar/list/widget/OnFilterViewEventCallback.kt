/*
 * Click callback for the header filter row; CarListView's default implementation dispatches on
 * item.id to its own callback.
 */
package com.dortefen.newcar.list.widget

interface OnFilterViewEventCallback {
    fun onItemClick(parentView: CarListHeaderItemFilterView, position: Int, item: CarListHeaderItemFilterView.Item)
}
