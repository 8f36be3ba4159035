/*
 * Callback with no arguments, for when the selector is dismissed.
 */
package com.dortefen.ui.component.selector

interface OnSelectorDismissListener {
    fun onSelectorDismiss()
}
