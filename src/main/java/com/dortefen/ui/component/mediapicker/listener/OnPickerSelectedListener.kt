/*
 * Callback that receives the list of media that has been picked.
 */
package com.dortefen.ui.component.mediapicker.listener

import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel

interface OnPickerSelectedListener {

    /**
     * 媒体已选择回调
     */
    fun onPickerSelected(mediaList: List<AlbumMediaModel>)
}
