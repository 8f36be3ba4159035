/*
 * Callback for closing the media preview, given the Context to act on.
 */
package com.dortefen.ui.component.mediapicker.preview

import android.content.Context

/**
 * 媒体选择器预览关闭监听
 *
 */
interface OnPreviewCloseListener {
    fun onClosePreview(context: Context)
}
