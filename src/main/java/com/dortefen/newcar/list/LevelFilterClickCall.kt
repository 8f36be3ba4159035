/*
 * Handles the level filter dialog's callbacks the same way as the brand case. Confirmed levels
 * become (type, value, name) triples saved as a string on the header item. The item's check
 * follows whether any remain, the activity rebuilds its filter data and the chosen names are
 * logged joined by ";".
 */
package com.dortefen.newcar.list

import com.dortefen.newcar.home.widget.dialog.LevelItem
import com.dortefen.newcar.home.widget.dialog.OnClickCall
import com.dortefen.newcar.list.widget.CarListHeaderItemFilterView

class LevelFilterClickCall(private val item: CarListHeaderItemFilterView.Item,
                           private val view: CarListHeaderItemFilterView,
                           private val activity: CarListViewActivity): OnClickCall<MutableList<LevelItem>> {

    override fun onConfirm(data: MutableList<LevelItem>?) {
        // Both empty and "0" values are dropped, so choosing only the "0" entry leaves params
        // empty and unchecks the item.
        val result = data?.filter { it.value != "" && it.value != "0"  }?.toMutableList()
        val params = result?.map { level -> Triple(activity.FILTER_TYPE_LEVEL, level.value, level.name) }?.toMutableList() ?: ArrayList()
        item.extra = params.toString()
        view.setChecked(item.id, params.isNotEmpty())
        activity.setFilterData()
        if (params.isNotEmpty()) {
            val value = params.map { it.third }.joinToString(";")
            activity.mPresenter?.actionLog("levelfilter-click",
                    hashMapOf("value" to value))
        }
    }

    /**
     * Reset does nothing here and logs nothing.
     */
    override fun onReset() {

    }

    override fun onDismiss(data: MutableList<LevelItem>?) {
        // The item is unchecked only when dismissed without data and with no stored selection.
        if(data == null && (item.extra.isNullOrEmpty() || item.extra == "[]")) {
            view.setChecked(item.id, false)
        }
    }
}
