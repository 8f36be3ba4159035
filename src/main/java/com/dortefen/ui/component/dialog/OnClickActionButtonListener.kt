/*
 * Per-button click callback; returning true stops the sheet's default dismissal.
 */
package com.dortefen.ui.component.dialog

import com.dortefen.ui.component.button.WubaButton

fun interface OnClickActionButtonListener {
    fun onClick(button: WubaButton): Boolean
}
