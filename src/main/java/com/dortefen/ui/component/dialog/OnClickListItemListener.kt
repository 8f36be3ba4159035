/*
 * Callback carrying the index and item of a chosen list entry.
 */
package com.dortefen.ui.component.dialog

interface OnClickListItemListener {
    fun onClickListItem(index: Int, item: WubaBottomSheetListItem)
}
