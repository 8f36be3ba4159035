/*
 * Receives taps on a guide item, with its position, and on "more".
 */
package com.dortefen.newcar.home.widget

interface OnGuideViewEventCallback {
    fun onClickItemListener(position: Int, item: NewCarGuideView.Item)
    fun onClickMoreListener()
}
