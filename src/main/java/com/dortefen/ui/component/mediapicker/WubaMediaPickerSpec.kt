package com.dortefen.ui.component.mediapicker

import androidx.lifecycle.MutableLiveData
import com.dortefen.ui.component.mediapicker.album.WubaAlbumHintAppearance
import com.dortefen.ui.component.mediapicker.capture.WubaCapturePicker
import com.dortefen.ui.component.mediapicker.listener.OnPickerCloseListener
import com.dortefen.ui.component.mediapicker.listener.OnPickerSelectChangedListener
import com.dortefen.ui.component.mediapicker.listener.OnPickerSelectedListener
import com.dortefen.ui.component.mediapicker.listener.OnPickerSelectedMaxListener
import com.dortefen.ui.component.mediapicker.model.AlbumFolderModel
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel
import com.dortefen.ui.component.mediapicker.video.WubaVideoPicker

/**
 * Single process-wide configuration object. Every picker reads and writes the same fields, so two
 * pickers configured at once share one state.
 */
object WubaMediaPickerSpec {
    /**
     * 开启调试模式。
     */
    internal var isDebug: Boolean = false

    internal var pickerMode: Int = 6
    internal var mimeType: Int = 1
    internal var imageMinSelectedCount = 1
    internal var imageMaxSelectedCount = 999
    internal var albumHintText: CharSequence? = null
    internal var albumHintAppearance: WubaAlbumHintAppearance? = null
    internal var selectedMediaList: MutableLiveData<MutableList<AlbumMediaModel>> = MutableLiveData()
    internal var albumFolder: AlbumFolderModel? = null
    internal var albumCaptureEnterVisible: Boolean = false

    internal var captureHintText: CharSequence? = null
    internal var captureAnimVisible: Boolean = true
    internal var captureQuality: Int = 80
    internal var captureCustomPicker: Class<out WubaCapturePicker>? = null
    internal var captureEnableOrientation: Boolean = false

    /**
     * 视频提示文案
     */
    internal var videoHintText: CharSequence? = null
    internal var videoCountdownSeconds: Int = 3
    /**
     * Durations are in milliseconds: 5 * 1000L is 5000 ms, and 2 * 60 * 1000L below is 120000 ms.
     */
    internal var videoShootMinDurationMills: Long = 5 * 1000L
    internal var videoShootMaxDurationMills: Long = 30 * 1000L
    internal var videoFileMinDurationMills: Long = 0 * 1000L
    internal var videoFileMaxDurationMills: Long = 2 * 60 * 1000L
    internal var videoCustomPicker: Class<out WubaVideoPicker>? = null

    internal var onPickerCloseListener: OnPickerCloseListener? = null
    internal var onPickerSelectedListener: OnPickerSelectedListener? = null
    internal var onPickerSelectChangedListener: OnPickerSelectChangedListener? = null
    internal var onPickerSelectedMaxListener: OnPickerSelectedMaxListener? = null

    /**
     * Resets all fields and returns this same object, not a copy, so any configuration made before
     * the call is lost.
     */
    internal fun getCleanInstance(): WubaMediaPickerSpec = apply { reset() }

    /**
     * Each default here has to match its field initializer above, or the first use and later uses
     * start from different settings.
     */
    private fun reset() {
        this.isDebug = false
        this.pickerMode = 6
        this.mimeType = 1
        this.imageMinSelectedCount = 1
        this.imageMaxSelectedCount = 999
        this.albumHintText = null
        this.albumHintAppearance = null
        // A new LiveData replaces the old one, so observers still attached to the previous
        // instance get no further updates.
        this.selectedMediaList = MutableLiveData()
        this.albumFolder = null
        this.albumCaptureEnterVisible = false
        this.captureHintText = null
        this.captureAnimVisible = true
        this.captureQuality = 80
        this.captureCustomPicker = null
        this.captureEnableOrientation = false
        this.videoHintText = null
        this.videoCountdownSeconds = 3
        this.videoShootMinDurationMills = 5 * 1000L
        this.videoShootMaxDurationMills = 30 * 1000L
        this.videoFileMinDurationMills = 0 * 1000L
        this.videoFileMaxDurationMills = 2 * 60 * 1000L
        this.videoCustomPicker = null
        this.onPickerCloseListener = null
        this.onPickerSelectedListener = null
        this.onPickerSelectChangedListener = null
        this.onPickerSelectedMaxListener = null
    }
}
