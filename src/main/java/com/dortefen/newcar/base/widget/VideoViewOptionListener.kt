/*
 * Callbacks for a video view's full-screen changes and media controller visibility.
 */
package com.dortefen.newcar.base.widget

interface VideoViewOptionListener{
    fun onEnterFullScreen()
    fun onExitFullScreen()
    fun onMediaControllerShow()
    fun onMediaControllerHide()
}
