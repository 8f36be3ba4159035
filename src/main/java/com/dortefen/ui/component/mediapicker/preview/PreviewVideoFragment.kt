/*
 * Previews one album video: the media model comes from the fragment arguments, a first-frame cover
 * is decoded off the main thread and handed to VideoViewController, and the player view is only
 * built when the controller's play button calls onStartPlay. Player progress and completion
 * callbacks flow back into the controller, which drives its button, cover and progress bar.
 * mIsPlayCompleted is shared by completion, page hiding and onResume, so that returning to the
 * screen resumes only a run that has not ended or been torn down. Destroying the fragment releases
 * the player and cancels the scope that loads the cover.
 */
package com.dortefen.ui.component.mediapicker.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.dortefen.ui.R
import com.dortefen.ui.component.mediapicker.core.loadVideoFirstFrame
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel
import com.dortefen.wplayer.player.IMediaPlayer
import com.dortefen.wplayer.widget.WPlayerVideoView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 预览视频界面.
 */
internal class PreviewVideoFragment : Fragment(),
    CoroutineScope by MainScope(),
    IMediaPlayer.OnCompletionListener,
    WPlayerVideoView.OnPlayProgressListener,
    VideoViewController.OnVideoControllerListener {

    private var mMediaModel: AlbumMediaModel? = null

    private lateinit var mPreviewContainer: FrameLayout
    private var mPreviewVideoView: WPlayerVideoView? = null
    private var mPreviewController: VideoViewController? = null
    /**
     * True after playback ends or the page is hidden; onResume checks it so a finished or released
     * video is not restarted, and startPlay clears it.
     */
    private var mIsPlayCompleted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMediaModel = arguments?.getParcelable(KEY_MEDIA_MODEL)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sys_media_picker_preview_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onResume() {
        super.onResume()
        if (!mIsPlayCompleted) {
            mPreviewVideoView?.start()
        }
    }

    override fun onPause() {
        super.onPause()
        mPreviewVideoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancel() ends the MainScope, so a first-frame decode still in progress never posts
        // setCover after the fragment is gone.
        destroyPlayer()
        cancel()
    }

    private fun initViews(view: View) {
        mPreviewContainer = view.findViewById(R.id.sys_media_picker_preview_video_container)
        mPreviewController = view.findViewById(R.id.sys_media_picker_preview_video_controller)
        mPreviewController?.setOnVideoControllerListener(this)
        loadCoverImage()
    }

    /**
     * 加载视频封面图
     */
    private fun loadCoverImage() {
        mMediaModel?.filePath?.let { videoPath ->
            launch(Dispatchers.IO) {
                val cover = loadVideoFirstFrame(videoPath)
                launch(Dispatchers.Main) {
                    mPreviewController?.setCover(cover)
                }
            }
        }
    }

    private fun createVideoView() {
        // Built lazily on the first play request and reused afterwards; index 0 puts it behind any
        // children already in the container so they draw on top.
        if (mPreviewVideoView == null) {
            mPreviewVideoView = WPlayerVideoView(context)
            mPreviewVideoView?.setOnPlayProgressListener(this)
            mPreviewVideoView?.setOnCompletionListener(this)
            mPreviewContainer.addView(mPreviewVideoView, 0)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only hiding is handled: when the page is no longer visible the player is released and
        // the controller returns to its completed look, so showing the page again waits for
        // another tap; the nullable references make this a no-op before the views exist.
        if (!isVisibleToUser) {
            onPageHidden()
        }
    }

    private fun onPageHidden() {
        destroyPlayer()
        mIsPlayCompleted = true
        mPreviewController?.onPlayCompleted()
    }

    private fun destroyPlayer() {
        mPreviewVideoView?.stopBackgroundPlay()
        mPreviewVideoView?.stopPlayback()
        mPreviewVideoView?.release(true)
    }

    /**
     * 控制器请求开始播放时
     */
    override fun onStartPlay() {
        createVideoView()
        startPlay()
    }

    private fun startPlay() {
        // Passes a buffer size of 1024 * 1024 * 15 = 15,728,640 bytes (15 MiB).
        mPreviewVideoView?.setIsUseBuffing(true, (1024 * 1024 * 15).toLong())
        mPreviewVideoView?.setUserMeidacodec(true)
        mMediaModel?.let { model ->
            val filePath = model.filePath
            // A non-empty file path wins; otherwise the content URI is used, but only when fileId
            // is positive, so a model with neither leaves the player without a source.
            if (!filePath.isNullOrEmpty()) {
                // 有文件路径时使用path播放
                mPreviewVideoView?.setVideoPath(filePath)
            } else {
                // 直接使用uri播放
                if ((model.fileId ?: 0L) > 0L) {
                    model.uri?.let {
                        mPreviewVideoView?.setVideoURI(it)
                    }
                }
            }
        }
        // Cleared before start() so a later onResume resumes this run rather than skipping it.
        mIsPlayCompleted = false
        mPreviewVideoView?.start()
    }

    /**
     * Setting the flag here keeps onResume from restarting a video that already ended.
     */
    override fun onCompletion(player: IMediaPlayer?) {
        mIsPlayCompleted = true
        mPreviewController?.onPlayCompleted()
    }

    override fun updatePlayProgress(currentPosition: Int, duration: Int, progress: Float) {
        mPreviewController?.onPlayProgress(progress)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val KEY_MEDIA_MODEL = "key_media_model"

        /**
         * Stores the model as a Parcelable argument, which is where onCreate reads it back;
         * arguments are kept by the framework when the fragment is recreated.
         */
        internal fun createInstance(mediaModel: AlbumMediaModel): PreviewVideoFragment {
            return PreviewVideoFragment().also {
                val bundle = Bundle()
                bundle.putParcelable(KEY_MEDIA_MODEL, mediaModel)
                it.arguments = bundle
            }
        }
    }
}
