/*
 * Contract for the host of the picker pages. It owns the selected media list and its count,
 * decides whether more media can be selected, switches between picker pages, and receives the
 * close, done and operation-prevention start and end callbacks.
 */
package com.dortefen.ui.component.mediapicker.core

import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel

/**
 * WubaPickerView binds to this only when its host Context implements it. It then reads the
 * selection count and forwards the close button through it.
 */
public interface IWubaPickerContainer {

    /**
     Media picker相关的内容，需要在这里声明
     */

    public fun getSelectedMediaCount(): Int

    public fun getSelectedMediaList(): MutableList<AlbumMediaModel>

    public fun unSelectMedia(mediaModel: AlbumMediaModel): Boolean

    public fun onUnSelectMedia(mediaModel: AlbumMediaModel): Boolean

    public fun isMediaSelectable(notifyListener: Boolean): Boolean

    public fun selectMedia(mediaModel: AlbumMediaModel): Boolean

    public fun updateSelectedMediaList(selectedMediaList: List<AlbumMediaModel>)

    public fun getCurrentPicker(): WubaPickerView?

    public fun selectPicker(index: Int)

    public fun onCloseMediaPicker()

    public fun onMediaPickerDone()

    public fun onOpPreventStart()

    public fun onOpPreventEnd()

}
