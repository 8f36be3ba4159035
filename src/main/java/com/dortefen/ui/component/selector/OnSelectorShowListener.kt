/*
 * Callback with no arguments, for when the selector is shown.
 */
package com.dortefen.ui.component.selector

interface OnSelectorShowListener {
    fun onSelectorShow()
}
