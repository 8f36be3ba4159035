/*
 * Configures and opens a media picker for images, captured photos or recorded video. Callers fill
 * a Builder, whose setters each write straight into the WubaMediaPickerSpec it obtains when
 * constructed, then call build() and show(), which launches WubaMediaPickerActivity with an intent
 * carrying no extras. closePicker() never touches the activity; it posts a ClosePickerEvent
 * through EventObserver. Picker modes are bit flags and setMimeType reads the stored mode, so
 * setPickerMode should come before setMimeType for the mode's rule to apply.
 */
package com.dortefen.ui.component.mediapicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import androidx.annotation.IntDef
import com.dortefen.ui.R
import com.dortefen.ui.component.mediapicker.album.WubaAlbumHintAppearance
import com.dortefen.ui.component.mediapicker.capture.WubaCapturePicker
import com.dortefen.ui.component.mediapicker.eventbus.EventObserver
import com.dortefen.ui.component.mediapicker.eventbus.event.ClosePickerEvent
import com.dortefen.ui.component.mediapicker.listener.OnPickerCloseListener
import com.dortefen.ui.component.mediapicker.listener.OnPickerSelectChangedListener
import com.dortefen.ui.component.mediapicker.listener.OnPickerSelectedListener
import com.dortefen.ui.component.mediapicker.listener.OnPickerSelectedMaxListener
import com.dortefen.ui.component.mediapicker.model.AlbumFolderModel
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel
import com.dortefen.ui.component.mediapicker.video.WubaVideoPicker
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Only Builder.build() creates an instance; the builder is kept, but only its context is read
 * here.
 */
class WubaMediaPicker private constructor(private val builder: Builder) {

    /**
     * These source-retained IntDef annotations let lint flag plain ints passed where these
     * constant sets are expected; they do nothing at run time.
     */
    @IntDef(MIME_TYPE_IMAGE, MIME_TYPE_VIDEO)
    @Retention(AnnotationRetention.SOURCE)
    annotation class MimeType

    @IntDef(VIDEO, CAPTURE, CAPTURE_AND_ALBUM, ALBUM, VIDEO_AND_ALBUM)
    @Retention(AnnotationRetention.SOURCE)
    annotation class PickerMode

    /**
     * A null context makes this a no-op that still returns the picker, so chained calls keep
     * working.
     */
    fun show(): WubaMediaPicker {
        val context = builder.context
        if (context != null) {
            val intent = Intent(context, WubaMediaPickerActivity::class.java)
            context.startActivity(intent)
            // The enter animation applies only when launched from an Activity; an exit animation
            // of 0 means the current screen does not animate out.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.sys_media_picker_enter, 0)
            }
        }
        return this
    }

    /**
     * Whatever listens for ClosePickerEvent decides what closes, so any holder of this object can
     * trigger it.
     */
    fun closePicker() {
        EventObserver.post(ClosePickerEvent())
    }

    class Builder(
        val context: Context?
    ) {
        /**
         * Every setter mutates this one spec, and build() does not copy it, so setters called
         * after build() still write to the same spec.
         */
        private var mMediaPickerSpec = WubaMediaPickerSpec.getCleanInstance()

        /**
         * Stores the mode first, then derives dependent fields. VIDEO_AND_ALBUM (0x05) forces the
         * video mime type and a maximum of 1, CAPTURE_AND_ALBUM (0x06) forces the image mime type,
         * and any other mode leaves mimeType and counts as they were.
         */
        fun setPickerMode(@PickerMode pickerMode: Int): Builder = apply {
            mMediaPickerSpec.pickerMode = pickerMode

            when (pickerMode) {
                VIDEO_AND_ALBUM -> {
                    setMimeType(MIME_TYPE_VIDEO)
                    setCaptureMaxSelectedCount(1)
                }
                CAPTURE_AND_ALBUM -> {
                    setMimeType(MIME_TYPE_IMAGE)
                }
            }
        }

        fun setMimeType(@MimeType mimeType: Int): Builder = apply {
            // A picker mode containing video or capture dictates the mime type
            var resolvedMimeType = mimeType
            // Video wins when both bits are set. For example, mode 0x03 and 0x01 gives 0x01, so
            // video is chosen; ALBUM alone (0x04) matches neither bit and keeps the caller's
            // value.
            if (mMediaPickerSpec.pickerMode and VIDEO == VIDEO) {
                resolvedMimeType = MIME_TYPE_VIDEO
            } else if (mMediaPickerSpec.pickerMode and CAPTURE == CAPTURE) {
                resolvedMimeType = MIME_TYPE_IMAGE
            }
            mMediaPickerSpec.mimeType = resolvedMimeType
        }

        fun setAlbumHintText(albumHintText: CharSequence?): Builder = apply {
            mMediaPickerSpec.albumHintText = albumHintText
        }

        fun setAlbumHintTextAppearance(textAppearance: WubaAlbumHintAppearance?): Builder = apply {
            mMediaPickerSpec.albumHintAppearance = textAppearance
        }

        fun setAlbumSelectedMediaList(selectedMediaList: List<AlbumMediaModel>?): Builder = apply {
            // toMutableList copies the caller's list, so later edits to it do not reach the spec;
            // null stores an empty list rather than null.
            mMediaPickerSpec.selectedMediaList.value = selectedMediaList?.toMutableList() ?: ArrayList()
        }

        fun setAlbumFolder(folder: AlbumFolderModel?): Builder = apply {
            mMediaPickerSpec.albumFolder = folder
        }

        fun setAlbumCaptureEnterVisible(visible: Boolean): Builder = apply {
            mMediaPickerSpec.albumCaptureEnterVisible = visible
        }

        /**
         * Writes imageMaxSelectedCount; setPickerMode calls this to cap VIDEO_AND_ALBUM at one
         * item.
         */
        fun setCaptureMaxSelectedCount(maxCount: Int): Builder = apply {
            mMediaPickerSpec.imageMaxSelectedCount = maxCount
        }

        fun setCaptureMinSelectedCount(minCount: Int): Builder = apply {
            mMediaPickerSpec.imageMinSelectedCount = minCount
        }

        fun setCaptureHintText(hintText: CharSequence?): Builder = apply {
            mMediaPickerSpec.captureHintText = hintText
        }

        fun setCaptureAnimVisible(visible: Boolean): Builder = apply {
            mMediaPickerSpec.captureAnimVisible = visible
        }

        fun setCaptureQuality(quality: Int): Builder = apply {
            mMediaPickerSpec.captureQuality = quality
        }

        fun setCaptureEnableOrientation(enable: Boolean): Builder = apply {
            mMediaPickerSpec.captureEnableOrientation = enable
        }

        fun setCaptureCustomPicker(captureCustomPicker: Class<out WubaCapturePicker>?): Builder = apply {
            mMediaPickerSpec.captureCustomPicker = captureCustomPicker
        }

        fun setVideoHintText(videoHintText: CharSequence?): Builder = apply {
            mMediaPickerSpec.videoHintText = videoHintText
        }

        fun setVideoCountdownSeconds(videoCountdownSeconds: Int): Builder = apply {
            mMediaPickerSpec.videoCountdownSeconds = videoCountdownSeconds
        }

        fun setVideoShootMaxDurationMills(videoShootMaxDurationMills: Long): Builder = apply {
            mMediaPickerSpec.videoShootMaxDurationMills = videoShootMaxDurationMills
        }

        fun setVideoShootMinDurationMills(videoShootMinDurationMills: Long): Builder = apply {
            mMediaPickerSpec.videoShootMinDurationMills = videoShootMinDurationMills
        }

        fun setVideoFileMaxDurationMills(videoFileMaxDurationMills: Long): Builder = apply {
            mMediaPickerSpec.videoFileMaxDurationMills = videoFileMaxDurationMills
        }

        fun setVideoFileMinDurationMills(videoFileMinDurationMills: Long): Builder = apply {
            mMediaPickerSpec.videoFileMinDurationMills = videoFileMinDurationMills
        }

        fun setVideoCustomPicker(videoCustomPicker: Class<out WubaVideoPicker>?): Builder = apply {
            mMediaPickerSpec.videoCustomPicker = videoCustomPicker
        }

        fun setOnPickerCloseListener(listener: OnPickerCloseListener?): Builder = apply {
            mMediaPickerSpec.onPickerCloseListener = listener
        }

        /**
         * Unlike the interface overload, a null lambda still installs a listener, one that returns
         * false, so the close listener is never null after this call.
         */
        fun setOnPickerCloseListener(listener: ((Context) -> Boolean)?): Builder = apply {
            mMediaPickerSpec.onPickerCloseListener = object : OnPickerCloseListener {
                override fun onPickerClose(context: Context): Boolean {
                    return listener?.invoke(context) ?: false
                }
            }
        }

        fun setOnPickerSelectedListener(listener: OnPickerSelectedListener?): Builder = apply {
            mMediaPickerSpec.onPickerSelectedListener = listener
        }

        /**
         * A null lambda installs a listener that does nothing instead of clearing the field.
         */
        fun setOnPickerSelectedListener(listener: ((List<AlbumMediaModel>) -> Unit)?): Builder = apply {
            mMediaPickerSpec.onPickerSelectedListener = object : OnPickerSelectedListener {
                override fun onPickerSelected(allMediaList: List<AlbumMediaModel>) {
                    listener?.invoke(allMediaList)
                }
            }
        }

        fun setOnPickerSelectChangedListener(listener: OnPickerSelectChangedListener?): Builder = apply {
            mMediaPickerSpec.onPickerSelectChangedListener = listener
        }

        fun setOnPickerSelectChangedListener(listener: ((Int, AlbumMediaModel, List<AlbumMediaModel>) -> Unit)?): Builder = apply {
            mMediaPickerSpec.onPickerSelectChangedListener = object : OnPickerSelectChangedListener {
                override fun onPickerSelectChanged(state: Int, media: AlbumMediaModel, allMediaList: List<AlbumMediaModel>) {
                    listener?.invoke(state, media, allMediaList)
                }
            }
        }

        fun setOnPickerSelectedMaxListener(listener: OnPickerSelectedMaxListener?): Builder = apply {
            mMediaPickerSpec.onPickerSelectedMaxListener = listener
        }

        /**
         * As with the close listener, a null lambda yields a listener that returns false.
         */
        fun setOnPickerSelectedMaxListener(listener: ((Context) -> Boolean)?): Builder = apply {
            mMediaPickerSpec.onPickerSelectedMaxListener = object : OnPickerSelectedMaxListener {
                override fun onPickerSelectedMax(context: Context): Boolean {
                    return listener?.invoke(context) ?: false
                }
            }
        }

        /**
         * Settings are not checked here, so values such as a minimum count above the maximum are
         * passed on as given.
         */
        fun build(): WubaMediaPicker = WubaMediaPicker(this)
    }

    companion object {
        const val FILE_EXTENSION_JPEG = "jpg"
        /**
         * Mime types form their own number space: MIME_TYPE_IMAGE equals VIDEO in value, so the
         * two sets must not be mixed.
         */
        const val MIME_TYPE_IMAGE = 0x01
        const val MIME_TYPE_VIDEO = 0x02

        /**
         * Modes are single bits, combined with or and tested with and: CAPTURE_AND_ALBUM is 0x06
         * and VIDEO_AND_ALBUM is 0x05.
         */
        const val VIDEO = 0x01
        const val CAPTURE = 0x02
        const val ALBUM = 0x04
        const val CAPTURE_AND_ALBUM = CAPTURE or ALBUM
        const val VIDEO_AND_ALBUM = VIDEO or ALBUM

        const val VIDEO_FILE_DIR_NAME = "videos"

        const val DEFAULT_PICKER_MODE = CAPTURE_AND_ALBUM
        internal const val DEFAULT_MIME_TYPE = MIME_TYPE_IMAGE

        internal const val DEFAULT_IMAGE_MIN_SELECTED_COUNT = 1
        internal const val DEFAULT_IMAGE_MAX_SELECTED_COUNT = 999

        internal const val DEFAULT_CAPTURE_QUALITY = 80

        internal const val DEFAULT_VIDEO_COUNTDOWN_SECONDS = 3
        /**
         * Durations are in milliseconds: the shoot range defaults to 5000 to 30000 and the file
         * range to 0 to 120000.
         */
        internal const val DEFAULT_VIDEO_SHOOT_MIN_DURATION_MILLS = DateUtils.SECOND_IN_MILLIS * 5
        internal const val DEFAULT_VIDEO_FILE_MIN_DURATION_MILLS = 0L
        internal const val DEFAULT_VIDEO_SHOOT_MAX_DURATION_MILLS = DateUtils.SECOND_IN_MILLIS * 30
        internal const val DEFAULT_VIDEO_FILE_MAX_DURATION_MILLS = DateUtils.MINUTE_IN_MILLIS * 2

        internal const val DEFAULT_VIDEO_WIDTH = 720
        internal const val DEFAULT_VIDEO_HEIGHT = 1080
    }
}
