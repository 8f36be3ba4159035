/*
 * Draws the cover, play button and progress bar over a video preview and tracks a small play state
 * machine. A tap on the play button is accepted only from the idle or completed state; it moves to
 * prepared and asks the listener to start playback. The first non-zero progress report switches to
 * playing, hiding the button and cover, and onPlayCompleted restores them and blocks further
 * progress until the next tap. Progress arrives as a fraction from 0 to 1.
 */
package com.dortefen.ui.component.mediapicker.preview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import com.dortefen.ui.R

import java.lang.ref.WeakReference

/**
 * 视频播放控制器.
 * 处理开始播放操作，监听播放进度
 */
class VideoViewController : FrameLayout {
    // 控制器状态
    private var mPlayState = STATE_IDLE

    private lateinit var mPlayButton: View
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mCoverView: ImageView

    /**
     * Held weakly so the controller does not keep the bitmap alive; setCover falls back to it when
     * given a null or recycled image.
     */
    private var mCoverImage: WeakReference<Bitmap>? = null
    /**
     * Last progress applied to the bar, in units of fraction × 1000; zero means no frame has been
     * reported since the last tap, which onPlayProgress uses to detect that playback began.
     */
    private var mLastPlayProgress = 0

    private var mOnVideoControllerListener: OnVideoControllerListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.sys_media_picker_preview_video_controller, this)
        initViews(rootView)
    }

    private fun initViews(rootView: View) {
        mCoverView = rootView.findViewById(R.id.sys_media_picker_preview_video_cover)
        mPlayButton = rootView.findViewById(R.id.sys_media_picker_preview_video_play_button)
        mPlayButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (mPlayState == STATE_COMPLETED || mPlayState == STATE_IDLE) {
                onPlayPrepared()
                if (mOnVideoControllerListener != null) {
                    mOnVideoControllerListener!!.onStartPlay()
                }
            }
        })

        mProgressBar = rootView.findViewById(R.id.sys_media_picker_preview_video_progress_bar)
    }

    /**
     * 重置控制器状态
     */
    fun reset() {
        // Unlike onPlayCompleted, this leaves mPlayState and the cover untouched.
        mProgressBar.progress = 0
        mLastPlayProgress = 0
        showPlayButton()
    }

    /**
     * 更新播放进度
     *
     * @param progress 0~1f
     */
    fun onPlayProgress(progress: Float) {
        // Zero is skipped because it does not show playback has begun, and reports after
        // completion are dropped until a new tap.
        if (progress == 0F) return
        if (mPlayState == STATE_COMPLETED) return

        if (mLastPlayProgress == 0) {
            onPlayStarted()
        }

        // Scales the fraction by 1000, e.g. 0.25 becomes 250; the check below keeps the bar from
        // moving backwards when a smaller value arrives.
        val progressInt = (progress * 1000).toInt()
        // 进度条只往正向走
        if (progressInt > mLastPlayProgress) {
            mProgressBar.progress = progressInt
            mLastPlayProgress = progressInt
        }
    }

    /**
     * 播放准备完成.
     */
    private fun onPlayPrepared() {
        mPlayState = STATE_PREPARED
        // Cleared so the next non-zero progress report calls onPlayStarted again.
        mLastPlayProgress = 0
    }

    /**
     * 开始播放.
     */
    private fun onPlayStarted() {
        hidePlayButton()
        mCoverView.visibility = GONE
        mPlayState = STATE_PLAYING
    }

    /**
     * 播放结束.
     */
    fun onPlayCompleted() {
        showPlayButton()
        // mLastPlayProgress is left as is; the state check in onPlayProgress drops reports until
        // onPlayPrepared clears it.
        mProgressBar.progress = 0
        mCoverView.visibility = VISIBLE
        mPlayState = STATE_COMPLETED
    }

    /**
     * 设置封面.
     */
    fun setCover(cover: Bitmap?) {
        // A null or recycled argument does not clear the stored cover; the view still shows
        // whatever bitmap the weak reference holds, and becomes visible even when none is left.
        if (cover != null && !cover.isRecycled) {
            mCoverImage = WeakReference(cover)
        }
        val image = mCoverImage?.get()
        if (image != null && !image.isRecycled) {
            mCoverView.setImageBitmap(image)
        }
        mCoverView.visibility = VISIBLE
    }

    private fun showPlayButton() {
        mPlayButton.visibility = VISIBLE
    }

    private fun hidePlayButton() {
        mPlayButton.visibility = GONE
    }

    /**
     * 设置控制器监听器.
     */
    fun setOnVideoControllerListener(listener: OnVideoControllerListener?) {
        mOnVideoControllerListener = listener
    }

    interface OnVideoControllerListener {

        fun onStartPlay()
    }

    companion object {

        private const val STATE_IDLE = 0x00 // 初始状态

        private const val STATE_PREPARED = 0x01 // 准备播放

        private const val STATE_PLAYING = 0x02 // 开始播放第一帧

        private const val STATE_PAUSED = 0x03 // 暂停播放

        private const val STATE_COMPLETED = 0x04 // 播放完毕
    }
}
