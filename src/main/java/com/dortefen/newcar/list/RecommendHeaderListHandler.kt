/*
 * Used as a function over the header item list, it looks up the first filter item and its
 * FILTER_BRAND entry and copies the held recommended-brand selection into it. The selection is
 * written both as the entry's extra string and as the filter view's checked state, and then the
 * activity re-applies the filters. If there is no filter item or no brand entry, nothing changes.
 */
package com.dortefen.newcar.list

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.list.widget.CarListHeaderItemFilterView
import com.dortefen.newcar.list.widget.CarListHeaderItemRecommendView
import com.dortefen.newcar.list.widget.CarListHeaderView

/**
 *  将推荐品牌的选择结果同步到筛选栏的品牌项
 */
class RecommendHeaderListHandler(private val recommendItems: MutableList<CarListHeaderItemRecommendView.Item>, private val activity: CarListViewActivity)
    : (MutableList<CarListHeaderView.BaseItem>) -> Unit {

    override fun invoke(headerList: MutableList<CarListHeaderView.BaseItem>) {
        val headerItem = headerList.firstOrNull { it is CarListHeaderView.FilterItem }
        if (headerItem is CarListHeaderView.FilterItem) {
            val filterItemList = headerItem.items
            val brandItem = filterItemList?.firstOrNull {
                it.id == "FILTER_BRAND"
            }
            if (brandItem != null) {
                val filterTitles = StringBuilder()
                // An empty selection clears the brand filter and unchecks it, so that brand is no
                // longer marked as applied.
                if (recommendItems.isEmpty()) {
                    brandItem.extra = ""
                    activity.carListView.findViewById<CarListHeaderItemFilterView>(R.id.filterView).setChecked("FILTER_BRAND", false)
                } else {
                    // Each brand becomes a (brand type, id, title) triple, and its title is
                    // appended with a trailing semicolon, so brands A and B log "A;B;".
                    val filterParams = recommendItems.map {
                        filterTitles.append("${it.title};")
                        Triple(activity.FILTER_TYPE_BRAND, it.id, it.title)
                    }.toMutableList()
                    activity.mPresenter?.actionLog("brandpack-click", hashMapOf("value" to filterTitles.toString()))
                    // The extra is the list's toString form, for example "[(type, id1, A), (type,
                    // id2, B)]".
                    brandItem.extra = filterParams.toString()
                    activity.carListView.findViewById<CarListHeaderItemFilterView>(R.id.filterView).setChecked("FILTER_BRAND", true)
                }
                // Runs in both branches, after extra and the checked state have been updated.
                activity.setFilterData()
            }
        }
    }
}
