/*
 * Callback that hands over the media list chosen while in preview.
 */
package com.dortefen.ui.component.mediapicker.preview

import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel

/**
 * 媒体选择器预览选中监听
 *
 */
interface OnPreviewSelectedListener {
    fun onPreviewSelected(mediaList: List<AlbumMediaModel>)
}
