/*
 * An open class with an empty default, so callers override onSelected only when they need the
 * selected tab's position and id.
 */
package com.dortefen.newcar.list.widget

open class OnTabLayoutEventCallback {

    open fun onSelected(position: Int, id: String) {

    }
}
