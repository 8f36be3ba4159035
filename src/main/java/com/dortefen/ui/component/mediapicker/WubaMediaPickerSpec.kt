/*
 * Holds every setting and callback for a media picker session in one process-wide singleton:
 * selection limits, album and capture hints, video duration bounds, optional custom capture and
 * video picker classes, and four listeners. getCleanInstance resets every field to its initial
 * value and returns the same object, so callers should call it before writing new settings, and
 * anything written earlier is lost. Because only one instance exists, two pickers configured at
 * the same time share and overwrite the same fields.
 */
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

object WubaMediaPickerSpec {
    /**
     * 开启调试模式。
     */
    internal var isDebug: Boolean = false

    /**
     * Integer codes whose defaults come from WubaMediaPicker; nothing here checks that a stored
     * value is one of the known codes.
     */
    internal var pickerMode: Int = WubaMediaPicker.DEFAULT_PICKER_MODE
    internal var mimeType: Int = WubaMediaPicker.DEFAULT_MIME_TYPE
    /**
     * Selection bounds are stored as given; nothing here checks that the minimum is not above the
     * maximum.
     */
    internal var imageMinSelectedCount = WubaMediaPicker.DEFAULT_IMAGE_MIN_SELECTED_COUNT
    internal var imageMaxSelectedCount = WubaMediaPicker.DEFAULT_IMAGE_MAX_SELECTED_COUNT
    internal var albumHintText: CharSequence? = null
    internal var albumHintAppearance: WubaAlbumHintAppearance? = null
    /**
     * Observable selection; reset swaps in a fresh MutableLiveData rather than clearing this one,
     * so observers must register after getCleanInstance to see later changes.
     */
    internal var selectedMediaList: MutableLiveData<MutableList<AlbumMediaModel>> = MutableLiveData()
    internal var albumFolder: AlbumFolderModel? = null
    internal var albumCaptureEnterVisible: Boolean = false

    internal var captureHintText: CharSequence? = null
    internal var captureAnimVisible: Boolean = true
    internal var captureQuality: Int = WubaMediaPicker.DEFAULT_CAPTURE_QUALITY
    /**
     * Holds a class, not an instance; null means no custom picker is set.
     */
    internal var captureCustomPicker: Class<out WubaCapturePicker>? = null
    internal var captureEnableOrientation: Boolean = false

    /**
     * 视频提示文案
     */
    internal var videoHintText: CharSequence? = null
    internal var videoCountdownSeconds: Int = WubaMediaPicker.DEFAULT_VIDEO_COUNTDOWN_SECONDS
    /**
     * Duration bounds are in milliseconds and come in separate pairs, one for shooting and one for
     * existing files.
     */
    internal var videoShootMinDurationMills: Long = WubaMediaPicker.DEFAULT_VIDEO_SHOOT_MIN_DURATION_MILLS
    internal var videoShootMaxDurationMills: Long = WubaMediaPicker.DEFAULT_VIDEO_SHOOT_MAX_DURATION_MILLS
    internal var videoFileMinDurationMills: Long = WubaMediaPicker.DEFAULT_VIDEO_FILE_MIN_DURATION_MILLS
    internal var videoFileMaxDurationMills: Long = WubaMediaPicker.DEFAULT_VIDEO_FILE_MAX_DURATION_MILLS
    internal var videoCustomPicker: Class<out WubaVideoPicker>? = null

    /**
     * Listeners stay null until set; reset clears them so callbacks from an earlier configuration
     * are not kept.
     */
    internal var onPickerCloseListener: OnPickerCloseListener? = null
    internal var onPickerSelectedListener: OnPickerSelectedListener? = null
    internal var onPickerSelectChangedListener: OnPickerSelectChangedListener? = null
    internal var onPickerSelectedMaxListener: OnPickerSelectedMaxListener? = null

    /**
     * Returns this same singleton after reset, not a new object, so anyone already holding it sees
     * the cleared values.
     */
    internal fun getCleanInstance(): WubaMediaPickerSpec = apply { reset() }

    /**
     * Writes back the same values the field initializers use, one field at a time; a field added
     * above without a matching line here would keep its value across sessions.
     */
    private fun reset() {
        this.isDebug = false
        this.pickerMode = WubaMediaPicker.DEFAULT_PICKER_MODE
        this.mimeType = WubaMediaPicker.DEFAULT_MIME_TYPE
        this.imageMinSelectedCount = WubaMediaPicker.DEFAULT_IMAGE_MIN_SELECTED_COUNT
        this.imageMaxSelectedCount = WubaMediaPicker.DEFAULT_IMAGE_MAX_SELECTED_COUNT
        this.albumHintText = null
        this.albumHintAppearance = null
        this.selectedMediaList = MutableLiveData()
        this.albumFolder = null
        this.albumCaptureEnterVisible = false
        this.captureHintText = null
        this.captureAnimVisible = true
        this.captureQuality = WubaMediaPicker.DEFAULT_CAPTURE_QUALITY
        this.captureCustomPicker = null
        this.captureEnableOrientation = false
        this.videoHintText = null
        this.videoCountdownSeconds = WubaMediaPicker.DEFAULT_VIDEO_COUNTDOWN_SECONDS
        this.videoShootMinDurationMills = WubaMediaPicker.DEFAULT_VIDEO_SHOOT_MIN_DURATION_MILLS
        this.videoShootMaxDurationMills = WubaMediaPicker.DEFAULT_VIDEO_SHOOT_MAX_DURATION_MILLS
        this.videoFileMinDurationMills = WubaMediaPicker.DEFAULT_VIDEO_FILE_MIN_DURATION_MILLS
        this.videoFileMaxDurationMills = WubaMediaPicker.DEFAULT_VIDEO_FILE_MAX_DURATION_MILLS
        this.videoCustomPicker = null
        this.onPickerCloseListener = null
        this.onPickerSelectedListener = null
        this.onPickerSelectChangedListener = null
        this.onPickerSelectedMaxListener = null
    }
}
