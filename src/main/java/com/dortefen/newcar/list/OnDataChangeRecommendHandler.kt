/*
 * Replaces the contents of every RecommendItem in a header list with the given recommend items.
 */
package com.dortefen.newcar.list

import com.dortefen.newcar.list.widget.CarListHeaderItemRecommendView
import com.dortefen.newcar.list.widget.CarListHeaderView

internal class OnDataChangeRecommendHandler(
        private val brandPackageList: List<CarListHeaderItemRecommendView.Item>,
        private val showConfirmBtn: Boolean?)
    : (MutableList<CarListHeaderView.BaseItem>) -> Unit {
    override fun invoke(headerList: MutableList<CarListHeaderView.BaseItem>) {
        headerList.forEach { item ->
            if (item is CarListHeaderView.RecommendItem) {
                // If items is null, both clear and addAll are skipped, so the item stays without a
                // list.
                item.items?.clear()
                item.items?.addAll(brandPackageList)
                // The confirm button shows only when showConfirmBtn is exactly false. Both true
                // and null hide it.
                item.showConfirmBtn = (showConfirmBtn == false)
            }
        }
    }
}
