/*
 * Callback for a change in one item's selection state, passing an integer state, that item and the
 * whole media list.
 */
package com.dortefen.ui.component.mediapicker.listener

import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel

interface OnPickerSelectChangedListener {

    /**
     * 选择状态改变回调
     */
    fun onPickerSelectChanged(state: Int, media: AlbumMediaModel, allMediaList: List<AlbumMediaModel>)
}
