/*
 * Listener for filter events: items with their filter type, a bare action, and dialog dismissal.
 */
package com.dortefen.newcar.home.utils

import com.dortefen.newcar.home.data.bean.NewCarFilterItem
import com.dortefen.newcar.home.enum_.NewCarFilterEnum

interface OnFilterActionCall {
    fun onFilterAction(data: List<NewCarFilterItem>?, type: NewCarFilterEnum)

    fun onFilterAction()

    fun onFilterDialogDismiss()
}
