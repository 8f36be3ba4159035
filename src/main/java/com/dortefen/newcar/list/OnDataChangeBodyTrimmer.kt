/*
 * Removes the last TextButtonItem from a body list. If there is none, remove(null) is called and
 * finds nothing to remove.
 */
package com.dortefen.newcar.list

import com.dortefen.newcar.list.widget.CarListBodyView

internal object OnDataChangeBodyTrimmer : (MutableList<CarListBodyView.BaseItem>) -> Unit {
    override fun invoke(bodyList: MutableList<CarListBodyView.BaseItem>) {
        bodyList.lastOrNull {
            it is CarListBodyView.TextButtonItem
        }.let {
            bodyList.remove(it)
        }
    }
}
