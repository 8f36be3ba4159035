/*
 * Events from the header recommend row: a single item click with its position, and a confirm click
 * carrying a list of items, which CarListView copies into a new mutable list before forwarding.
 */
package com.dortefen.newcar.list.widget

interface OnRecommendViewEventCallback {
    fun onItemClick(parentView: CarListHeaderItemRecommendView, position: Int, item: CarListHeaderItemRecommendView.Item)
    fun onConfirmClick(parentView: CarListHeaderItemRecommendView, items: List<CarListHeaderItemRecommendView.Item>)
}
