package com.dortefen.ui.component.mediapicker.listener

import android.content.Context

interface OnPickerCloseListener {

    /**
     * 选择器关闭回调。Return true when the close was handled and the picker must stay.
     */
    fun onPickerClose(context: Context): Boolean
}
