package com.dortefen.newcar.im.view

/**
 * IM cell点击 回调
 */
fun interface OnItemClickCallback {
    /**
     * Receives the position captured when the cell was bound, plus that cell's item.
     */
    fun onClick(position: Int, item: IMNewCarTitleView.TitleItem)
}
