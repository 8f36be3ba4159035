package com.dortefen.ui.component.dialog

import com.dortefen.ui.component.button.WubaButton

interface OnClickActionListener {
    /**
     * index is the button's position in the button bar. Return true to keep the sheet open and
     * stop any further handling.
     */
    fun onClickAction(index: Int, button: WubaButton): Boolean
}
