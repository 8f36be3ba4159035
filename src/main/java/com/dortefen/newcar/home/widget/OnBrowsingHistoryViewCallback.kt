/*
 * Receives a tap on a browsing-history item, with its position and data.
 */
package com.dortefen.newcar.home.widget

interface OnBrowsingHistoryViewCallback {
    fun onClickItem(position: Int, item: NewCarBrowsingHistoryView.Item)
}
