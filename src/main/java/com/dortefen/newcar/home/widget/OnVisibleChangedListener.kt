/*
 * Told true or false whenever the watched visibility changes state.
 */
package com.dortefen.newcar.home.widget

interface OnVisibleChangedListener {
    fun onVisibleChanged(visible: Boolean)
}
