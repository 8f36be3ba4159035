/*
 * Handles the "more filter" dialog of the sort header. On confirm it keeps only the choices that
 * have a non-empty id and stores them as a string in the item's extra. It then sets the checked
 * mark from that result and re-applies the activity's filters. A dismiss clears the mark when
 * nothing was ever stored, and a reset only logs.
 */
package com.dortefen.newcar.list

import com.dortefen.newcar.home.widget.dialog.OnClickCall
import com.dortefen.newcar.list.widget.CarListHeaderItemSortView

class SortMoreFilterCallback(private val item: CarListHeaderItemSortView.Item, private val view: CarListHeaderItemSortView, private val activity: CarListViewActivity) : OnClickCall<MutableList<Triple<String, String, String>>> {

    override fun onConfirm(data: MutableList<Triple<String, String, String>>?) {
        // Triples whose second value (the id) is empty are dropped; if data is null, list is null
        // too.
        val list = data?.filter { it.second != "" }?.toMutableList()
        // A null list is stored as the string "null", and an empty one as "[]".
        item.extra = list.toString()
        view.setChecked(item.id, list?.isNotEmpty() == true)
        activity.setFilterData()
        // The check uses the unfiltered data, so a confirm that holds only empty-id entries logs
        // an empty value.
        if (!data.isNullOrEmpty()) {
            val filterTitles = list?.map { it.third }?.joinToString(";") ?: ""
            activity.mPresenter?.actionLog("morefilter-click", hashMapOf("value" to filterTitles))
        }
    }

    override fun onDismiss(data: MutableList<Triple<String, String, String>>?) {
        // The mark is cleared only when the dismiss carries no data and no earlier confirm stored
        // a non-empty selection.
        if (data == null && (item.extra.isNullOrEmpty() || item.extra == "[]")) {
            view.setChecked(item.id, false)
        }
    }

    override fun onReset() {
        activity.mPresenter?.actionLog("reset-click", hashMapOf("type" to activity.FILTER_TYPE_MORE))
    }
}
