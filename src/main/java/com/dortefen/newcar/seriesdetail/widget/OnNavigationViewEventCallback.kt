/*
 * Open callback whose scroll-to-top and selection handlers default to doing nothing.
 */
package com.dortefen.newcar.seriesdetail.widget

open class OnNavigationViewEventCallback {

    open fun toTop() {}

    open fun onSelected(position: Int, id: String) {}

}
