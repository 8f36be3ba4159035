/*
 * Keeps the media preview settings in one process-wide singleton that WubaMediaPreview.Builder
 * writes into. getCleanInstance resets every field to its initial value and returns the same
 * object.
 */
package com.dortefen.ui.component.mediapicker

import androidx.lifecycle.MutableLiveData
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel
import com.dortefen.ui.component.mediapicker.preview.OnPreviewCloseListener
import com.dortefen.ui.component.mediapicker.preview.OnPreviewSelectedListener

object WubaMediaPreviewSpec {
    internal var isSelectable: Boolean = false
    internal var maxSelectCount: Int = 999
    /**
     * Reset replaces this LiveData rather than clearing it, so observers of the old one receive no
     * further updates.
     */
    internal var selectedMediaList: MutableLiveData<List<AlbumMediaModel>> = MutableLiveData()
    internal var mediaList: List<AlbumMediaModel> = emptyList()
    internal var defaultPosition: Int = 0

    internal var onPreviewCloseListener: OnPreviewCloseListener? = null

    internal var onPreviewSelectedListener: OnPreviewSelectedListener? = null

    internal fun getCleanInstance(): WubaMediaPreviewSpec = apply { reset() }

    private fun reset() {
        this.isSelectable = false
        this.maxSelectCount = 999
        this.selectedMediaList = MutableLiveData()
        this.mediaList = emptyList()
        this.defaultPosition = 0
        this.onPreviewCloseListener = null
        this.onPreviewSelectedListener = null
    }
}
