/*
 * Handles the brand filter dialog's callbacks. On confirm it turns the chosen brands into (type,
 * value, name) triples and stores their string form on the header item. It then sets the item's
 * check from whether any remain, asks the activity to rebuild its filter data and logs the names.
 * Reset only logs, and dismiss may uncheck.
 */
package com.dortefen.newcar.list

import com.dortefen.newcar.home.widget.dialog.BrandItem
import com.dortefen.newcar.home.widget.dialog.OnClickCall
import com.dortefen.newcar.list.widget.CarListHeaderItemFilterView

class BrandFilterClickCall(private val item: CarListHeaderItemFilterView.Item,
                           private val view: CarListHeaderItemFilterView,
                           private val activity: CarListViewActivity): OnClickCall<MutableList<BrandItem>> {

    override fun onConfirm(data: MutableList<BrandItem>?) {
        // Entries with an empty value are dropped, so an empty or null selection yields no triples
        // and unchecks the item.
        val result = data?.filter { it.value != "" }?.toMutableList()
        val params = result?.map { brand -> Triple(activity.FILTER_TYPE_BRAND, brand.value, brand.name) }?.toMutableList() ?: ArrayList()
        item.extra = params.toString()
        view.setChecked(item.id, params.isNotEmpty())
        activity.setFilterData()
        if (params.isNotEmpty()) {
            val value = params.map { it.third }.joinToString(";")
            activity.mPresenter?.actionLog("brandfilter-click",
                    hashMapOf("value" to value))
        }
    }

    override fun onReset() {
        activity.mPresenter?.actionLog("reset-click", hashMapOf("type" to activity.FILTER_TYPE_BRAND))
    }

    override fun onDismiss(data: MutableList<BrandItem>?) {
        // The check is cleared only on a dismissal without data when nothing is stored. "[]" is
        // what params.toString() gives for an empty list.
        if (data == null && (item.extra.isNullOrEmpty() || item.extra == "[]")) {
            view.setChecked(item.id, false)
        }
    }
}
