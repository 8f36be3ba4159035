/*
 * Shows one media model as an image page in the preview. createInstance stores the model in the
 * fragment arguments and onCreate reads it back. Once the view exists, initViews asks the shared
 * image engine to load the model's uri into the image view. Keeping the model in arguments lets it
 * survive when the fragment is recreated.
 */
package com.dortefen.ui.component.mediapicker.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.dortefen.ui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel
import com.dortefen.ui.utils.getWindowSize

/**
 * 媒体选择器预览图片Fragment
 *
 */
class PreviewImageFragment : Fragment() {

    companion object {
        private const val KEY_MEDIA_MODEL = "key_media_model"

        internal fun createInstance(mediaModel: AlbumMediaModel): PreviewImageFragment {
            val previewFragment = PreviewImageFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_MEDIA_MODEL, mediaModel)
            previewFragment.arguments = bundle
            return previewFragment
        }
    }

    // 页面视图
    private var mPreviewImageView: ImageView? = null

    // 媒体文件实体
    private var mMediaModel: AlbumMediaModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves mMediaModel null, and the image load below then gets a null
        // uri.
        mMediaModel = arguments?.getParcelable(KEY_MEDIA_MODEL)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sys_media_picker_preview_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * 初始化视图
     */
    private fun initViews(view: View) {
        mPreviewImageView = view.findViewById(R.id.sys_media_picker_preview_image)
        val windowSize = context?.getWindowSize()
        // With no usable window size the engine loads with no target size. Otherwise the window's
        // width and height are passed as the target size.
        if (null == windowSize
            || windowSize.x <= 0
            || windowSize.y <= 0
        ) {
            // A null image engine skips loading through the safe call, and the view stays empty.
            WubaUIComponent.getImageEngine()?.loadImage(mPreviewImageView, mMediaModel?.uri)
        } else {
            WubaUIComponent.getImageEngine()?.loadImage(
                mPreviewImageView,
                mMediaModel?.uri,
                windowSize.x,
                windowSize.y
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
