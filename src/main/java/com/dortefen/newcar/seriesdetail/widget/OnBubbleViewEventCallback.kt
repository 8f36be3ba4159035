/*
 * Open callback whose loop-item click handler does nothing unless overridden.
 */
package com.dortefen.newcar.seriesdetail.widget

open class OnBubbleViewEventCallback {
    open fun onClickLoopItem(position: Int, id: String) {}
}
