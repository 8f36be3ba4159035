/*
 * Reports video playback changes and taps for home ad content, each keyed by an integer id.
 */
package com.dortefen.newcar.home.widget

interface OnHomeAdEventCallback {

    fun onVideoPlay(id: Int)
    fun onVideoPaused(id: Int)
    fun onVideoStop(id: Int)
    fun onVideoFinish(id: Int)
    fun onClickListener(id: Int)
    fun onClickDetail(id: Int)

}
