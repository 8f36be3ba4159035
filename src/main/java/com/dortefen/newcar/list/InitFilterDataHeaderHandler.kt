/*
 * Refreshes header items from the current filter state. Price, level and brand filter entries get
 * their labels through activity.setViewText, using the texts in the shared Ref holders. The
 * SORT_MORE sort entry shows how many extra filters are set. Because the holders are Ref objects,
 * the caller can change their values after construction, and each invoke reads the latest ones.
 */
package com.dortefen.newcar.list

import com.dortefen.newcar.list.widget.CarListHeaderItemFilterView
import com.dortefen.newcar.list.widget.CarListHeaderItemSortView
import com.dortefen.newcar.list.widget.CarListHeaderView
import kotlin.jvm.internal.Ref

internal class InitFilterDataHeaderHandler(
        private val levelText: Ref.ObjectRef<String?>,
        private val activity: CarListViewActivity,
        private val priceText: Ref.ObjectRef<String?>,
        private val brandText: Ref.ObjectRef<String?>,
        private val moreNum: Ref.IntRef)
    : (MutableList<CarListHeaderView.BaseItem>) -> Unit {
    override fun invoke(headerList: MutableList<CarListHeaderView.BaseItem>) {
        headerList.forEach { item ->
            if (item is CarListHeaderView.FilterItem) {
                // Filter ids other than these three are left unchanged.
                item.items?.forEach { filter ->
                    when (filter.id) {
                        "FILTER_PRICE" -> activity.setViewText(activity, filter, priceText.element, "价格", activity.FILTER_TYPE_PRICE)
                        "FILTER_LEVEL" -> activity.setViewText(activity, filter, levelText.element, "级别", activity.FILTER_TYPE_LEVEL)
                        "FILTER_BRAND" -> activity.setViewText(activity, filter, brandText.element, "品牌", activity.FILTER_TYPE_BRAND)
                    }
                }
            } else if (item is CarListHeaderView.SortItem) {
                // Only the first entry with id SORT_MORE is updated. If there is none, the sort
                // item is untouched.
                item.items?.firstOrNull { it.id == "SORT_MORE" }?.let { view ->
                    if (moreNum.element > 0) {
                        // For example, a moreNum of 2 shows "2", checks the entry and stores the
                        // presenter's non-level, non-price, non-brand params as a string.
                        view.number = moreNum.element.toString()
                        view.checked = true
                        // If the presenter or its filterParams is null, extra becomes null.
                        view.extra = activity.mPresenter?.filterParams?.filter { isMore(activity, it.first) }?.toString()
                    } else {
                        // A zero or negative count clears the badge, the check and extra.
                        view.number = null
                        view.checked = false
                        view.extra = null
                    }
                }
            }
        }
    }

    // Filters other than level, price and brand count as "more" filters
    private fun isMore(activity: CarListViewActivity, tag: String) = tag != activity.FILTER_TYPE_LEVEL && tag != activity.FILTER_TYPE_PRICE &&
            tag != activity.FILTER_TYPE_BRAND
}
