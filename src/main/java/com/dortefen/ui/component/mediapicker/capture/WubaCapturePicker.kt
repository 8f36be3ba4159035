/*
 * Camera capture page of the media picker: it waits for the preview container's first layout to
 * size and create the recorder presenter, opens the camera only while the page is current, and on
 * capture turns the rendered frame into a JPEG, scans it into the media store and selects it. The
 * capture button drives control from onClickedCapture on IO, through takePhoto's suspended
 * callback, saveBitmapToAlbum and the scanner callback, then back to Main for
 * notifyCaptureCompleted. The flags isRecorderInit and isCameraOpened are shared by the layout
 * listener and the page and lifecycle callbacks, so the presenter's onResume runs only after
 * initRecordPresenter and only once until a matching onPause.
 */
package com.dortefen.ui.component.mediapicker.capture

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenvelor.capture.ICameraPictureCallback
import com.zenvelor.core.preview.CustomGLSurfaceView
import com.zenvelor.core.util.BitmapUtils
import com.zenvelor.core.util.OpenGlUtils
import com.zenvelor.recorder.RecorderParameters
import com.zenvelor.recorder.wrapper.RecorderPresenter
import com.dortefen.ui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.component.button.WubaButton
import com.dortefen.ui.component.mediapicker.WubaMediaPicker
import com.dortefen.ui.component.mediapicker.WubaMediaPickerSpec
import com.dortefen.ui.component.mediapicker.core.MimeType
import com.dortefen.ui.component.mediapicker.core.WubaRecorderFragment
import com.dortefen.ui.component.mediapicker.core.createCapturePhotoDir
import com.dortefen.ui.component.mediapicker.exception.CaptureException
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel
import com.dortefen.ui.utils.Logger
import com.dortefen.ui.utils.getWindowSize
import com.dortefen.ui.utils.showToast
import com.dortefen.ui.utils.string

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 相机拍照组件
 * @description 使用说明：
 *              1、调用 [WubaMediaPickerSpec] 设置属性
 *              2、重写 [onCapturePhoto] 来处理拍照完成并被选中的照片
 */
open class WubaCapturePicker : WubaRecorderFragment(), IWubaCapturePickerView {

    // 拍照动画持续时间
    private val CAPTURE_ANIM_DURATION_MILLIS = 50L


    /**
     * Holds the column key used to set the relative path in ContentValues when saving through
     * MediaStore on Android 10 and above.
     */
    companion object {
        // MediaStore columns
        private const val MEDIA_STORE_COLUMN_RELATIVE_PATH = "relative_path"
    }

    /**
     * Copied from the spec in onCreate; when true, the recorder encodes device orientation and
     * each captured bitmap is rotated by the presenter's current device orientation.
     */
    internal var isEnableOrientation = false
    private var mPreviewContainerView: RelativeLayout? = null
    private var mPreviewSurfaceView: CustomGLSurfaceView? = null
    private var mHintTextView: TextView? = null
    private var mCaptureButton: Button? = null
    private var mSelectedCountTextView: TextView? = null
    private var mDoneButton: WubaButton? = null
    private var mCaptureAnimView: View? = null
    /**
     * Null until the first layout pass, and getRecorderParameters falls back to the picker
     * defaults while it is null.
     */
    private var mVideoWidth: Int? = null // kept even
    private var mVideoHeight: Int? = null
    /**
     * isRecorderInit becomes true once the presenter exists and is cleared in onDestroy;
     * isCameraOpened is true between a presenter onResume and the next onPause, which stops the
     * camera being resumed twice.
     */
    private var isRecorderInit = false
    private var isCameraOpened = false

    // 预览层布局监听器
    private val mPreviewGlobalLayout = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Runs on the first layout pass that reaches it, then unregisters itself, so sizing and
        // presenter creation happen once per view.
        override fun onGlobalLayout() {
            val windowSize = getWindowSize(requireContext())
            var realWidth = getPreviewContainerView()?.width ?: 0
            var realHeight = getPreviewContainerView()?.height ?: 0
            // A container that has not been measured yet reports zero, so the window size is used
            // instead.
            if (realWidth == 0) {
                realWidth = windowSize.x
            }
            if (realHeight == 0) {
                realHeight = windowSize.y
            }
            // Odd sizes are rounded up, so a width of 1081 becomes 1082, while 1080 stays as it
            // is.
            mVideoWidth = if (realWidth % 2 == 0) realWidth else realWidth + 1
            mVideoHeight = if (realHeight % 2 == 0) realHeight else realHeight + 1

            // mVideoWidth and mVideoHeight are set before this call, so getRecorderParameters
            // returns the measured size rather than the defaults.
            initRecordPresenter()
            isRecorderInit = true
            if (!isCameraOpened) {
                isCameraOpened = true
                mPresenter?.onResume()

            }
            // Removing the listener keeps later layout passes from creating another presenter.
            getPreviewContainerView()?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Before the first layout the presenter does not exist yet, so this does nothing, and the
     * layout listener opens the camera instead.
     */
    override fun onPageShow() {
        if (isRecorderInit && !isCameraOpened) {
            isCameraOpened = true
            mPresenter?.onResume()
        }
    }

    /**
     * Releases the camera when the tab is left and resets the flag so that the next onPageShow
     * reopens it.
     */
    override fun onPageHidden() {
        mPresenter?.onPause()
        isCameraOpened = false
    }

    override fun tabTitle(): String {
        return "拍照"
    }

    // 拍照动画任务
    internal val captureAnimTask by lazy {
        Runnable {
            mCaptureAnimView?.background = ColorDrawable(Color.parseColor("#90000000"))
            // 延时恢复背景
            mCaptureAnimView?.postDelayed({
                mCaptureAnimView?.background = null
            }, CAPTURE_ANIM_DURATION_MILLIS)
        }
    }

    override fun layoutId(): Int {
        return R.layout.sys_media_picker_capture_page
    }

    override fun initContentView(view: View) {
        mPreviewContainerView = view.findViewById(R.id.sys_media_picker_preview_container)
        mPreviewSurfaceView = view.findViewById(R.id.sys_media_picker_preview_view)
        mCaptureAnimView =
            view.findViewById(R.id.sys_media_picker_capture_overlay)
        mHintTextView = view.findViewById(R.id.sys_media_picker_hint_text)
        mCaptureButton = view.findViewById(R.id.sys_media_picker_capture_button)
        mSelectedCountTextView =
            view.findViewById(R.id.sys_media_picker_selected_count)
        mDoneButton = view.findViewById(R.id.sys_media_picker_done_button)

        // Views are bound before setup runs, because the setup hooks read them through the
        // getters.
        setupContentViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isEnableOrientation = WubaMediaPickerSpec.captureEnableOrientation
        // Refreshes the count text whenever the shared selected media list changes.
        WubaMediaPickerSpec.selectedMediaList.observe(this, { mediaSet ->
            setupSelectedCountView()
        })
    }

    // 当前展示的是拍照页时恢复相机
    override fun onResume() {
        super.onResume()
        // Resumes only when this picker is the container's current page, so returning to the host
        // while another tab is shown leaves the camera closed.
        if (mMediaPickerContainer?.getCurrentPicker() == this && isRecorderInit
            && !isCameraOpened
        ) {
            isCameraOpened = true
            mPresenter?.onResume()
        }
    }

    override fun onPause() {
        mPresenter?.onPause()
        isCameraOpened = false
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The surface is released and the presenter destroyed; clearing isRecorderInit stops
     * onPageShow and onResume from resuming a destroyed presenter.
     */
    override fun onDestroy() {
        getPreviewGLSurfaceView()?.holder?.surface?.release()
        mPresenter?.onDestroy()
        isRecorderInit = false
        super.onDestroy()
    }


    override fun getCenterTitle(): String? {
        return context?.string(R.string.sys_media_picker_capture_title)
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
        // Effects are disabled, and the orientation flag decides whether device orientation is
        // encoded.
        return RecorderParameters.Builder()
            .setWidth(mVideoWidth ?: WubaMediaPicker.DEFAULT_VIDEO_WIDTH)
            .setHeight(mVideoHeight ?: WubaMediaPicker.DEFAULT_VIDEO_HEIGHT)
            .setUseEffect(false)
            .setEncodeDeviceOrient(isEnableOrientation).build()
    }


    protected open fun setupContentViews() {
        // The layout listener is registered here, so presenter creation waits until the container
        // has been laid out.
        getPreviewContainerView()?.viewTreeObserver
            ?.addOnGlobalLayoutListener(mPreviewGlobalLayout)
        setupHintTextView()
        setupSelectedCountView()

        getCaptureButton()?.setOnClickListener {
            onClickedCapture()
        }
        getDoneButton()?.setOnClickListener {
            onClickedDone()
        }
    }

    /**
     * 点击拍照按钮
     */
    protected open fun onClickedCapture() {
        mMediaPickerContainer?.also {
            // The button stays disabled until the finally block runs, which blocks a second
            // capture while one is in progress.
            if (it.isMediaSelectable(false)) {
                getCaptureButton()?.isEnabled = false
                launch(Dispatchers.IO) {
                    try {
                        // Suspends until the media scanner callback resumes or fails the
                        // continuation.
                        val options = takePhoto()
                        launch(Dispatchers.Main) {
                            notifyCaptureCompleted(options)
                        }
                    } catch (e: Exception) {
                        // A failed capture, including CaptureException -2, is logged and a
                        // message is shown to the user.
                        Logger.e("onClickedCapture catch exception", e)
                        launch(Dispatchers.Main) {
                            // A CaptureException supplies its own message; any other exception
                            // falls back to the default text.
                            showToast(
                                context,
                                (e as? CaptureException)?.message ?: "拍照失败，请稍后重试"
                            )
                        }
                    } finally {
                        // Runs after both success and failure, so the button is always enabled
                        // again on Main.
                        launch(Dispatchers.Main) {
                            getCaptureButton()?.isEnabled = true
                        }
                    }
                }
            }
        }
    }

    /**
     * 拍照
     * @return 返回创建好的 AlbumMediaModel
     */
    protected open suspend fun takePhoto(): AlbumMediaModel =
        suspendCoroutine { continuation ->
            mPresenter?.takenPhoto(object : ICameraPictureCallback {
                // The frame is read from the framebuffer object inside this callback, and
                // rotation, saving and scanning then move to IO.
                override fun onTakenPhoto(fboId: Int, textureWidth: Int, textureHeight: Int) {
                    if (WubaMediaPickerSpec.captureAnimVisible) {
                        mCaptureAnimView?.post(captureAnimTask)
                    }
                    var bitmap = OpenGlUtils.fboToBitmap(fboId, textureWidth, textureHeight)
                    launch(Dispatchers.IO) {
                        if (isEnableOrientation) {
                            // Rotation is applied only when orientation is enabled and the
                            // presenter returns an orientation.
                            mPresenter?.getCurrentDeviceOrient()?.let {
                                bitmap = BitmapUtils.rotateBitmap(bitmap, it)
                            }
                        }

                        val resultFile = saveBitmapToAlbum(context, bitmap)
                        // A null or missing file fails the continuation, and onClickedCapture
                        // catches that and shows the message.
                        if (resultFile == null || !resultFile.exists()) {
                            continuation.resumeWithException(
                                CaptureException(
                                    -2,
                                    "拍照失败，请稍后重试"
                                )
                            )
                        } else {
                            // 等待文件扫描(获取到uri)之后再继续
                            val mimeType = MimeType.JPEG.getMimeTypeName()
                            // The scan is asynchronous, and the continuation is completed only
                            // from its callback, once a content URI is known.
                            MediaScannerConnection.scanFile(
                                context, arrayOf(resultFile.absolutePath),
                                arrayOf(mimeType)
                            ) { path, uri ->
                                if (path.isNullOrEmpty() || uri == null) {
                                    continuation.resumeWithException(
                                        CaptureException(
                                            -2,
                                            "拍照失败，请稍后重试"
                                        )
                                    )
                                    return@scanFile
                                }

                                val mediaModel = AlbumMediaModel(
                                    uri.toString().substring(
                                        uri.toString()
                                            .lastIndexOf("/") + 1
                                    ).toLong(),
                                    resultFile.absolutePath, mimeType,
                                    resultFile.length(), 0
                                )
                                // The scanner URI is kept on the model as well as the numeric id.
                                mediaModel.uri = uri
                                continuation.resume(mediaModel)
                            }
                        }
                    }
                }

            })
        }


    /**
     * 保存 bitmap 到相册
     *
     * 1. Android 10 及以上，通过 ContentResolver 将其存储到 MediaStore 的 Pictures 目录下；
     * 2. Android 10 以下，采取 File API 存储到对应的目录
     */
    internal fun saveBitmapToAlbum(context: Context?, bitmap: Bitmap): File? {
        // A null context returns null, which takePhoto reports as a capture failure.
        context ?: return null
        // The name carries time down to milliseconds, and Locale.US keeps the digits ASCII
        // regardless of the device language.
        val simpleDateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.US)
        val fileName = "${simpleDateFormat.format(Date())}.jpg"
        val fileDirectory = createCapturePhotoDir()
        // On Android 10 and above the image is inserted into MediaStore under the Pictures
        // directory and written through the resolver's stream; below that it is written to a file
        // in the capture directory.
        val outputStream = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.contentResolver?.let { resolver ->
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(
                        MediaStore.MediaColumns.MIME_TYPE, MimeType.JPEG.getMimeTypeName()
                    )
                    put(
                        MEDIA_STORE_COLUMN_RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES
                    )
                }
                val imageUri =
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                imageUri?.let {
                    resolver.openOutputStream(it)
                }
            }
        } else {
            val imageFile = File(fileDirectory, fileName)
            FileOutputStream(imageFile)
        }
        // use closes the stream after compressing; if no stream was obtained, nothing is written.
        // JPEG quality comes from the spec.
        outputStream?.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, WubaMediaPickerSpec.captureQuality, it)
        }
        // takePhoto checks exists() on this returned path before scanning it.
        return File(fileDirectory, fileName)
    }

    /**
     * 选中照片
     */
    protected open fun notifyCaptureCompleted(mediaModel: AlbumMediaModel) {
        // The model is marked selected before it is handed to the container, and onCapturePhoto
        // runs only if the container accepts the selection.
        mediaModel.selected = true
        mMediaPickerContainer?.also {
            if (it.selectMedia(mediaModel)) {
                onCapturePhoto(mediaModel)
            }
        }
    }

    /**
     * Empty hook for subclasses to handle a photo that was captured and selected.
     */
    protected open fun onCapturePhoto(mediaModel: AlbumMediaModel) {
    }

    /**
     * 点击 完成 按钮
     */
    protected open fun onClickedDone() {
        // A missing container counts as zero selected, so a positive minimum shows the toast
        // instead of finishing.
        val selectedMediaCount = mMediaPickerContainer?.getSelectedMediaCount() ?: 0
        if (selectedMediaCount < WubaMediaPickerSpec.imageMinSelectedCount) {
            showToast(context, "最少选择${WubaMediaPickerSpec.imageMinSelectedCount}个图片")
        } else {
            mMediaPickerContainer?.onMediaPickerDone()
        }
    }

    /**
     * The recorder component is registered if it has not been already, and the presenter is
     * created from the spec's video durations and the capture directory path.
     */
    protected open fun initRecordPresenter() {
        if (!WubaUIComponent.isRecorderComponentRegisted()) {
            WubaUIComponent.registerRecorderComponent()
        }
        val filePath = createCapturePhotoDir().absolutePath
        mPresenter = RecorderPresenter(
            WubaMediaPickerSpec.videoShootMinDurationMills,
            WubaMediaPickerSpec.videoShootMaxDurationMills,
            filePath,
            false
        )
        // The view is attached before onCreate, so the presenter can call back into this page
        // while it is being created.
        mPresenter?.attachView(this)
        mPresenter?.onCreate(null)
    }

    protected open fun setupHintTextView() {
        val captureHintText = WubaMediaPickerSpec.captureHintText
        // The hint is shown only for non-empty text; otherwise it is removed from the layout.
        if (!captureHintText.isNullOrEmpty()) {
            getHintTextView()?.visibility = View.VISIBLE
            getHintTextView()?.text = captureHintText
        } else {
            getHintTextView()?.visibility = View.GONE
        }
    }

    protected open fun setupSelectedCountView() {
        // The count text is rebuilt from createSelectedCountSpannable each time the selection
        // changes.
        getSelectedCountTextView()?.text = createSelectedCountSpannable()
    }

    /**
     * 取消选中
     */
    protected fun unSelectMedia(mediaModel: AlbumMediaModel) {
        // Unselecting is delegated to the container, which owns the selection.
        mMediaPickerContainer?.onUnSelectMedia(mediaModel)
    }

    override fun getPreviewContainerView(): ViewGroup? {
        return mPreviewContainerView
    }

    override fun getPreviewGLSurfaceView(): CustomGLSurfaceView? {
        return mPreviewSurfaceView
    }

    override fun getHintTextView(): TextView? {
        return mHintTextView
    }

    override fun getSelectedCountTextView(): TextView? {
        return mSelectedCountTextView
    }

    override fun getCaptureButton(): View? {
        return mCaptureButton
    }

    override fun getDoneButton(): View? {
        return mDoneButton
    }

    /**
     * Null until initRecordPresenter runs on the first layout, which is why every call on it uses
     * a safe call.
     */
    protected var mPresenter: RecorderPresenter<WubaCapturePicker>? = null
}
