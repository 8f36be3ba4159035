/*
 * Callback carrying the position of a clicked selector entry.
 */
package com.dortefen.ui.component.selector

interface OnSelectorClickListener {
    fun onSelectorClick(position: Int)
}
