/*
 * Runs the video-capture page of the media picker. The first layout of the preview container sizes
 * the recorder to that container, creates the RecorderPresenter and opens the camera. After that,
 * the camera is paused and resumed with the fragment lifecycle and with page visibility. A tap on
 * the video button moves mRecordState from none, through an optional countdown, into recording.
 * The presenter reports elapsed time, which decides whether the clip may be stopped; a stopped
 * clip long enough is composed, parsed off the main thread and selected in the container, with
 * setRecordState keeping buttons, title and the container's operation guard in step.
 */
package com.dortefen.ui.component.mediapicker.video

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.zenvelor.core.preview.CustomGLSurfaceView
import com.zenvelor.recorder.RecorderParameters
import com.zenvelor.recorder.wrapper.RecorderPresenter
import com.dortefen.ui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.component.button.WubaButton
import com.dortefen.ui.component.mediapicker.WubaMediaPicker
import com.dortefen.ui.component.mediapicker.WubaMediaPickerSpec
import com.dortefen.ui.component.mediapicker.core.MimeType
import com.dortefen.ui.component.mediapicker.core.createVideoDir
import com.dortefen.ui.component.mediapicker.core.WubaRecorderFragment
import com.dortefen.ui.component.mediapicker.exception.CaptureException
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel
import com.dortefen.ui.utils.Logger
import com.dortefen.ui.utils.getWindowSize
import com.dortefen.ui.utils.showToast
import com.dortefen.ui.utils.string
import java.io.File
import java.math.BigDecimal
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Acts as the view for its own RecorderPresenter and as the click listener for the video and done
 * buttons.
 */
open class WubaVideoPicker : WubaRecorderFragment(), IWubaVideoPickerView,
    View.OnClickListener {


    /**
     * Stays null until the first global layout of the preview container, so every call on it is
     * null-safe.
     */
    protected var mPresenter: RecorderPresenter<WubaVideoPicker>? = null

    /**
     * Measured preview width, rounded up to an even number; null means getRecorderParameters falls
     * back to the picker default.
     */
    protected var mVideoWidth: Int? = null

    protected var mVideoHeight: Int? = null

    /**
     * Set only after the presenter has been created, so resumeRecord does nothing before the first
     * layout.
     */
    protected var isRecorderInit = false

    /**
     * True between a presenter onResume and the next onPause, which stops the camera from being
     * resumed twice.
     */
    protected var isCameraOpened = false

    /**
     * Becomes true once the elapsed recording time reaches the minimum duration, and is reset
     * whenever the state returns to none or completed.
     */
    protected var isStoppable = false

    private var mPreviewContainerView: RelativeLayout? = null

    private var mPreviewSurfaceView: CustomGLSurfaceView? = null

    private var mHintTextView: TextView? = null

    private var mCountdownTextView: TextView? = null

    private var mVideoButton: Button? = null

    private var mDoneButton: WubaButton? = null

    private var mCountdownTimer: CountDownTimer? = null

    private var mRecordState = STATE_NONE

    /**
     * Index of the clip passed to the presenter when recording, deleting and reading durations,
     * and used in the id of the resulting media.
     */
    internal var mSegmentIndex = 0

    companion object {

        private const val MAX_COUNT_OF_VIDEO = 1

        private const val STATE_NONE = 0

        private const val STATE_COUNTDOWN = 1

        private const val STATE_RECORDING = 2

        private const val STATE_COMPLETED = 3

        private const val VIDEO_FILE_ID_STARTUP = -2L
    }

    override fun layoutId(): Int {
        return R.layout.sys_media_picker_video_page
    }

    override fun initContentView(view: View) {
        mPreviewContainerView = view.findViewById(R.id.sys_media_picker_preview_container)
        mPreviewSurfaceView = view.findViewById(R.id.sys_media_picker_preview_view)
        mHintTextView = view.findViewById(R.id.sys_media_picker_hint_text)
        mCountdownTextView = view.findViewById(R.id.sys_media_picker_video_countdown_text)
        mVideoButton = view.findViewById(R.id.sys_media_picker_video_button)
        mDoneButton = view.findViewById(R.id.sys_media_picker_done_button)
        setupContentViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the shared selection is emptied, the recorded clips are dropped so that the next
        // recording starts fresh.
        WubaMediaPickerSpec.selectedMediaList.observe(this, object : Observer<List<AlbumMediaModel>>{

            override fun onChanged(mediaList: List<AlbumMediaModel>) {
                if (mediaList.isEmpty()) {
                    mPresenter?.deleteAllClipsClick()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Only the picker page currently shown reopens the camera; hidden pages wait for
        // onPageShow.
        if (mMediaPickerContainer?.getCurrentPicker() == this) {
            resumeRecord()
        }
    }

    override fun onPause() {
        super.onPause()
        pauseRecord()
    }

    override fun onDestroy() {
        // Releases the preview surface before the presenter is destroyed.
        getPreviewGLSurfaceView()?.holder?.surface?.release()
        mPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun onPageShow() {
        resumeRecord()

    }

    override fun onPageHidden() {
        pauseRecord()
    }

    private fun resumeRecord() {
        // Requires the presenter to exist and the camera to be closed, so repeated resume signals
        // from onResume and onPageShow open it once.
        if (isRecorderInit && !isCameraOpened) {
            isCameraOpened = true
            mPresenter?.onResume()
        }
    }

    private fun pauseRecord() {
        // A pending countdown is cancelled so that its onFinish cannot start recording while
        // paused.
        if (mRecordState == STATE_COUNTDOWN) {
            mCountdownTimer?.cancel()
            setRecordState(STATE_NONE)
        } else if (mRecordState == STATE_RECORDING) {
            // The stop call asks the presenter to stop; a long-enough segment then goes through
            // onRecordStop and is composed.
            mPresenter?.stopClick()
            // A segment shorter than the minimum is stopped and deleted before the presenter is
            // paused.
            if (!isStoppable) {
                mPresenter?.deleteClick(mSegmentIndex)
                setRecordState(STATE_NONE)
            }
        }
        mPresenter?.onPause()
        isCameraOpened = false
    }

    private fun initRecordPresenter() {
        // Registers the recorder component once before the first presenter is built.
        if (!WubaUIComponent.isRecorderComponentRegisted()) {
            WubaUIComponent.registerRecorderComponent()
        }
        val outPutPath = createVideoDir(context).absolutePath
        val minRecordTime = WubaMediaPickerSpec.videoShootMinDurationMills
        val maxRecordTime = WubaMediaPickerSpec.videoShootMaxDurationMills
        // The presenter receives the minimum and maximum durations in milliseconds, plus the
        // directory where segments are written.
        mPresenter = RecorderPresenter(minRecordTime, maxRecordTime, outPutPath, false)
        mPresenter?.attachView(this)
        // onCreate must follow attachView so that the presenter already has its view when it
        // starts.
        mPresenter?.onCreate(null)
    }

    override fun getCenterTitle(): String? {
        return context?.string(R.string.sys_media_picker_video_title)
    }

    override fun onSwitchFlash() {
        mPresenter?.flashClick()
    }

    override fun onSwitchCamera() {
        mPresenter?.switchCameraClick()
    }

    override fun getPreview(): CustomGLSurfaceView? {
        return getPreviewGLSurfaceView()
    }

    override fun getRecorderParameters(): RecorderParameters {
        // Uses the even-rounded preview size measured at layout, without effects.
        return RecorderParameters.Builder()
            .setWidth(mVideoWidth ?: WubaMediaPicker.DEFAULT_VIDEO_WIDTH)
            .setHeight(mVideoHeight ?: WubaMediaPicker.DEFAULT_VIDEO_HEIGHT)
            .setUseEffect(false)
            .build()
    }

    override fun onRecording(index: Int, time: Long) {
        // Progress arriving outside the recording state, for example during a countdown, is
        // ignored.
        if (mRecordState == STATE_RECORDING) {
            // Example: 1250 ms gives the string "1.25", which rounds half up to 1.3 and shows
            // "1.3s"; going through a decimal string avoids binary float rounding.
            val second = (time * 1f / 1000).toString()
            //四舍五入
            val secondDecimal = BigDecimal(second)
            val roundDecimal = secondDecimal.setScale(1, BigDecimal.ROUND_HALF_UP)
            mActionBar?.setCenterTitle("${roundDecimal.toFloat()}s")
            isStoppable = time >= WubaMediaPickerSpec.videoShootMinDurationMills
        }
    }

    override fun onRecordStop(index: Int) {
        // Short segments are not composed; pauseRecord deletes them instead.
        if (!isStoppable) {
            return
        }
        mPresenter?.composeClick()
    }

    override fun onComposeFinish(result: String?) {
        // Parsing runs in the background, but the selection and UI changes after it happen on the
        // main thread.
        launch(Dispatchers.Main) {
            try {
                val clip = parseRecordResult(result)
                WubaMediaPickerSpec.onPickerSelectChangedListener
                    ?.onPickerSelectChanged(0, clip, listOf(clip))
                mMediaPickerContainer?.selectMedia(clip)
                onRecordVideo(clip)
                setRecordState(STATE_COMPLETED)
            } catch (exception: Exception) {
                // Any parse failure only shows its message as a toast.
                context?.showToast(exception.message)
            }
        }
    }

    override fun onError(errorCode: Int, errorMessage: String?) {
        Logger.e("onError, errorCode = $errorCode, errorMessage = $errorMessage")
        // Any recorder error returns the UI to the idle state.
        setRecordState(STATE_NONE)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sys_media_picker_video_button -> {
                // Taps during the countdown match no branch and are ignored.
                when (mRecordState) {
                    STATE_NONE -> startRecord()
                    STATE_RECORDING -> stopRecord()
                    STATE_COMPLETED -> restartRecord()
                }
            }
            R.id.sys_media_picker_done_button -> {
                // Counts already selected media against the configured minimum before finishing
                // the picker.
                if ((mMediaPickerContainer?.getSelectedMediaCount()
                        ?: 0) < WubaMediaPickerSpec.imageMinSelectedCount
                ) {
                    context?.showToast("最少选择${WubaMediaPickerSpec.imageMinSelectedCount}个视频")
                    return
                }
                mMediaPickerContainer?.onMediaPickerDone()
            }
        }
    }

    private fun startRecord() {
        if (!isRecordEnable()) {
            return
        }
        val duration = WubaMediaPickerSpec.videoCountdownSeconds
        // With a countdown of 3, the timer runs 3000 ms with 1 s ticks, shows 3, 2, 1 and only
        // then asks the presenter to record.
        if (duration > 0) {
            var time = duration
            setRecordState(STATE_COUNTDOWN)
            getCountdownTextView()?.visibility = View.VISIBLE
            getCountdownTextView()?.text = ""
            mCountdownTimer = object : CountDownTimer(duration * 1000L, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    // Shows the decrementing counter rather than millisUntilFinished, so each tick
                    // shows a whole number.
                    getCountdownTextView()?.text = (time--).toString()
                }

                override fun onFinish() {
                    getCountdownTextView()?.visibility = View.GONE
                    mPresenter?.recordClick(mSegmentIndex)
                    setRecordState(STATE_RECORDING)
                }
            }.also { it.start() }
        } else {
            mPresenter?.recordClick(mSegmentIndex)
            setRecordState(STATE_RECORDING)
        }
    }

    private fun stopRecord() {
        // Stopping is refused until the minimum duration has elapsed.
        if (!isStoppable) {
            context?.showToast("录制时间不足")
            return
        }
        mPresenter?.stopClick()
    }

    private fun restartRecord() {
        if (isRecordEnable()) {
            startRecord()
        }
    }

    private fun isRecordEnable(): Boolean {
        // With at most one video, any selected item blocks a new recording until it is unselected.
        if (mMediaPickerContainer?.getSelectedMediaCount() ?: 0 >= getMaxCountOfVideo()) {
            context?.showToast(
                context?.string(R.string.sys_media_picker_album_selected_max)
            )
            return false
        }
        return true
    }

    internal fun setRecordState(recordState: Int) {
        // Repeating the current state does nothing, so the UI updates and the container calls run
        // once per change.
        if (mRecordState == recordState) {
            return
        }
        mRecordState = recordState
        when (recordState) {
            STATE_COMPLETED,
            STATE_NONE -> {
                getDoneButton()?.visibility = View.VISIBLE
                getCountdownTextView()?.visibility = View.GONE
                mActionBar?.setCenterTitle(R.string.sys_media_picker_video_title)
                getVideoButton()?.text = ""
                // Lets the container accept other operations again once no recording is in
                // progress.
                mMediaPickerContainer?.onOpPreventEnd()
                // Resets the flag that lets a recording stop.
                isStoppable = false
            }
            STATE_COUNTDOWN,
            STATE_RECORDING -> {
                getDoneButton()?.visibility = View.GONE
                getVideoButton()?.text = context?.string(R.string.sys_media_picker_video_complete)
                // Locks other container operations while a countdown or recording is in progress.
                mMediaPickerContainer?.onOpPreventStart()
            }
        }
    }

    /**
     * Suspends the caller until the background block resumes the continuation; each path resumes
     * it exactly once, either with a clip or with a CaptureException.
     */
    private suspend fun parseRecordResult(composeResult: String?) = suspendCoroutine<AlbumMediaModel> {
        launch(Dispatchers.IO) {
            if (composeResult.isNullOrEmpty()) {
                it.resumeWithException(CaptureException(-1, "视频拍摄失败，请稍后重试"))
                return@launch
            }
            try {
                val result = JSONObject(composeResult)
                // A missing "success" or "out_path" key counts as a failure instead of throwing.
                val success = if (result.has("success")) {
                    result.getBoolean("success")
                } else {
                    false
                }
                val outPath = if (result.has("out_path")) {
                    result.getString("out_path")
                } else {
                    null
                }
                if (!success || outPath.isNullOrEmpty()) {
                    it.resumeWithException(CaptureException(-1, "视频拍摄失败，请稍后重试"))
                    return@launch
                }
                val file = File(outPath)
                // Takes the duration of the current segment from the presenter, or 0 when none is
                // available.
                val duration = mPresenter?.getClips()?.get(mSegmentIndex)?.duration ?: 0L
                val clip = AlbumMediaModel(
                    VIDEO_FILE_ID_STARTUP - mSegmentIndex,
                    outPath,
                    MimeType.MP4.getMimeTypeName(),
                    file.length(),
                    duration
                )
                it.resume(clip)
            } catch (exception: Exception) {
                Logger.e("parseRecordResult catch exception", exception)
                it.resumeWithException(CaptureException(-1, "视频拍摄失败，请稍后重试"))
            }
        }
    }

    private fun setupHintText() {
        val hintText = WubaMediaPickerSpec.videoHintText
        // Hides the hint view entirely when no hint text is configured.
        if (hintText.isNullOrEmpty()) {
            getHintTextView()?.visibility = View.GONE
        } else {
            getHintTextView()?.visibility = View.VISIBLE
            getHintTextView()?.text = WubaMediaPickerSpec.videoHintText
        }
    }

    protected fun unSelectMedia(mediaModel: AlbumMediaModel) {
        mMediaPickerContainer?.onUnSelectMedia(mediaModel)
    }

    protected open fun setupContentViews() {
        // Presenter creation waits for this listener, because the recorder size comes from the
        // laid-out container.
        getPreviewContainerView()?.viewTreeObserver?.addOnGlobalLayoutListener(mPreviewGlobalLayout)
        setupHintText()
        getVideoButton()?.setOnClickListener(this)
        getDoneButton()?.setOnClickListener(this)
    }

    override fun getPreviewContainerView() = mPreviewContainerView

    override fun getPreviewGLSurfaceView() = mPreviewSurfaceView

    override fun getHintTextView() = mHintTextView

    override fun getCountdownTextView() = mCountdownTextView

    override fun getVideoButton() = mVideoButton

    override fun getDoneButton() = mDoneButton

    override fun tabTitle() = "视频"

    private fun getMaxCountOfVideo() = MAX_COUNT_OF_VIDEO

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hook for subclasses, called after a composed clip has been selected.
     */
    protected open fun onRecordVideo(mediaModel: AlbumMediaModel) {

    }

    private val mPreviewGlobalLayout = object : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            val pointSize = getWindowSize(requireContext())
            var previewWidth = getPreviewContainerView()?.width ?: 0
            var previewHeight = getPreviewContainerView()?.height ?: 0
            // A container that has not been measured falls back to the window size.
            if (previewWidth == 0) {
                previewWidth = pointSize.x
            }
            if (previewHeight == 0) {
                previewHeight = pointSize.y
            }
            // Odd sizes are rounded up, so a width of 1081 becomes 1082.
            if (previewWidth % 2 != 0) {
                previewWidth += 1
            }
            this@WubaVideoPicker.mVideoWidth = previewWidth
            if (previewHeight % 2 != 0) {
                previewHeight += 1
            }
            this@WubaVideoPicker.mVideoHeight = previewHeight
            this@WubaVideoPicker.initRecordPresenter()
            this@WubaVideoPicker.isRecorderInit = true
            // Opens the camera right away unless it is already open.
            if (!isCameraOpened) {
                this@WubaVideoPicker.isCameraOpened = true
                this@WubaVideoPicker.mPresenter?.onResume()
            }
            // Removing the listener keeps a later layout pass from creating a second presenter.
            getPreviewContainerView()?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
    }

}
