/*
 * Callback from the body list when an item is exposed; CarListView implements it to forward the
 * item unchanged to its CarListEventCallback.
 */
package com.dortefen.newcar.list.widget

interface OnCarListBodyViewEventCallback {

    fun onExposedItem(item: CarListBodyView.BaseItem)
}
