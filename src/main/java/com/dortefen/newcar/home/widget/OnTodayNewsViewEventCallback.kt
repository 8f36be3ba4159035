/*
 * Receives taps on the today-news view's "more" link and content text.
 */
package com.dortefen.newcar.home.widget

interface OnTodayNewsViewEventCallback {
    fun onClickMoreListener()
    fun onClickContentListener()
}
