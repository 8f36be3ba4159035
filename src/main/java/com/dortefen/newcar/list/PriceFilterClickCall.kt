/*
 * Handles the price range dialog. A confirmed (min, max) pair either clears the price filter or
 * stores it, with a readable label, as a single triple and logs it. In every case the activity is
 * then asked to rebuild its filter data.
 */
package com.dortefen.newcar.list

import com.dortefen.newcar.home.widget.dialog.NewCarPriceView
import com.dortefen.newcar.home.widget.dialog.OnClickCall
import com.dortefen.newcar.list.data.NewCarListBean
import com.dortefen.newcar.list.widget.CarListHeaderItemFilterView

class PriceFilterClickCall(
        private val filterInfo: NewCarListBean.FilterInfo,
        private val view: CarListHeaderItemFilterView,
        private val item: CarListHeaderItemFilterView.Item,
        private val activity: CarListViewActivity): OnClickCall<Pair<Int,Int>> {

    override fun onConfirm(data: Pair<Int, Int>?) {
        // maxAllow is parsed as a double and truncated, so "50.0" gives 50. Text that cannot be
        // parsed falls back to NewCarPriceView.MAXNUM.
        val maxAllowPrice: Int = filterInfo.maxAllow.toDoubleOrNull()?.toInt() ?: NewCarPriceView.MAXNUM
        if (data == null) {
            view.setChecked(item.id, false)
            item.extra = null
        } else if (data.first == 0 && data.second >= maxAllowPrice) {
            view.setChecked(item.id, false)
            item.extra = null
        } else {
            view.setChecked(item.id, true)
            val value = "${data.first}-${data.second}"
            // A max equal to MAXNUM gives "N以上", a min of 0 gives "N以下", and otherwise a pair such
            // as (10, 20) gives "10-20 万".
            val extra = when {
                data.second == NewCarPriceView.MAXNUM -> "${data.first}以上"
                data.first == 0 -> "${data.second}以下"
                else -> "$value 万"
            }
            val params = mutableListOf(
                    Triple(activity.FILTER_TYPE_PRICE, value, extra))
            item.extra = params.toString()
            val text = params.map { it.third }.joinToString(";")
            activity.mPresenter?.actionLog("pricefilter-click",
                    hashMapOf("value" to text))
        }
        activity.setFilterData()
    }

    override fun onReset() {

    }

    override fun onDismiss(data: Pair<Int, Int>?) {
        // Only null or empty is checked, because this class stores either null or a one-element
        // list, never "[]".
        if(data == null && item.extra.isNullOrEmpty()) {
            view.setChecked(item.id, false)
        }
    }
}
