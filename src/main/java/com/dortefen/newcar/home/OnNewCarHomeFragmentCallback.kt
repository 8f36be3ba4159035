/*
 * Declares a single reload callback, onReLoad, for implementers to handle.
 */
package com.dortefen.newcar.home

/**
 *
 * 指定reload的回调接口
 *
 */
interface OnNewCarHomeFragmentCallback {

    fun onReLoad()
}
