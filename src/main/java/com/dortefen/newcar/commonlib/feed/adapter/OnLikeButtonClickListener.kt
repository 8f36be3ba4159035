/*
 * Callback through which feed holders report a like click by adapter position.
 */
package com.dortefen.newcar.commonlib.feed.adapter

/**
 * 点赞监听
 */
interface OnLikeButtonClickListener {
    fun onLikeButtonClick(position: Int)
}
