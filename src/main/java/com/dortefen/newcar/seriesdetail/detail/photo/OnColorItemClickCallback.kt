/*
 * Open callback whose onSelected does nothing unless a subclass overrides it.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

open class OnColorItemClickCallback {

    open fun onSelected(position: Int, type: String) {}
}
