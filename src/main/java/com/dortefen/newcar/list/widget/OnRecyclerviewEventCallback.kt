/*
 * A single no-argument click notification; implementers get no position or item.
 */
package com.dortefen.newcar.list.widget

interface OnRecyclerviewEventCallback {

    fun onItemClick()
}
