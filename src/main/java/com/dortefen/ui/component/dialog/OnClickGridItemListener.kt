/*
 * Callback carrying the row, column and item of a chosen grid entry.
 */
package com.dortefen.ui.component.dialog

interface OnClickGridItemListener {
    fun onClickGridItem(row: Int, col: Int, item: WubaBottomSheetGridItem)
}
