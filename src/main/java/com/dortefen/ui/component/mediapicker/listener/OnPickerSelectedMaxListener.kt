package com.dortefen.ui.component.mediapicker.listener

import android.content.Context

interface OnPickerSelectedMaxListener {

    /**
     * 已达到最大选择数量回调。Return true when handled, so the default toast is not shown.
     */
    fun onPickerSelectedMax(context: Context): Boolean
}
