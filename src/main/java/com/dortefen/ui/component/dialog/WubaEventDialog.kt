/*
 * Shows a centered event dialog made of one large clickable image and a close button, sized from
 * the screen. calcDialogSize computes the size once and caches it in mDialogSize, which initViews,
 * initDialogWindowAttrs and the remote image load all reuse. The image comes from a local
 * drawable, a URL loaded through the image engine from WubaUIComponent, or both, with the drawable
 * set first. Clicks on the backdrop, the image and the close button are routed through onClick to
 * cancel, notify the listener or dismiss.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.graphics.component1
import androidx.core.graphics.component2
import com.dortefen.ui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.component.dialog.base.WubaBaseDialog

class WubaEventDialog internal constructor(context: Context) :
    WubaBaseDialog(context), View.OnClickListener {

    companion object {
        /**
         * Image height is width divided by this ratio: an 864 px wide dialog gives 864 /
         * 0.70238096, about 1230 px.
         */
        private const val IMAGE_RATIO_W_H = 0.70238096f
        /**
         * Fallback size requested from the image engine when mDialogSize has not been computed.
         */
        private const val DEFAULT_IMAGE_WIDTH = 1080
        private const val DEFAULT_IMAGE_HEIGHT = 1920

        private const val CONTENT_RATIO_W_H = 0.62236285f
    }

    private var mEventImageDrawable: Drawable? = null
    private var mEventImageUrl: String? = null
    private var mEventImageView: ImageView? = null
    private var mRootContainer: LinearLayout? = null
    private var mDialogSize: Point? = null
    private var mCloseView: ImageView? = null

    private var mOnClickEventListener: OnClickEventListener? = null

    override fun initContentView(): View {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.sys_dalg_event_layout, null, false)
        initViews(contentView)
        return contentView
    }

    private fun initViews(contentView: View) {
        mRootContainer = contentView.findViewById(R.id.sys_dalg_event_root_container)
        mRootContainer?.setOnClickListener(this)

        mEventImageView = contentView.findViewById(R.id.sys_dalg_event_image)
        mEventImageView?.setOnClickListener(this)

        // Only the cached or freshly computed width is used; the image height comes from
        // IMAGE_RATIO_W_H, not from the computed dialog height.
        val (dialogWidth, _) = mDialogSize ?: calcDialogSize()
        val imageWidth = dialogWidth
        val imageHeight = (imageWidth / IMAGE_RATIO_W_H).toInt()
        mEventImageView?.layoutParams = LinearLayout.LayoutParams(imageWidth, imageHeight)

        // 关闭按钮
        mCloseView = contentView.findViewById(R.id.sys_dalg_button_cancel)
        mCloseView?.setOnClickListener(this)

        // 加载图片
        setupEventImage()
    }

    override fun initDialogWindowAttrs() {
        window?.apply {
            setGravity(Gravity.CENTER)
        }
        window?.apply {
            // Only the width is fixed; the height wraps the content.
            attributes = window?.attributes?.apply {
                val (dialogWidth, _) = mDialogSize ?: calcDialogSize()
                width = dialogWidth
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        window?.setWindowAnimations(R.style.WubaTheme_Anim_Fade)
    }

    private fun calcDialogSize(): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val displaySize = Point()
        display.getSize(displaySize)
        val (screenWidth, screenHeight) = displaySize
        // Starts at 80% of screen width: on a 1080x1920 screen that is 864 wide by 864 /
        // 0.62236285, about 1388 tall, which fits. On 1920x1080 the height of about 2468 is too
        // tall, so the size becomes 1080 * 0.62236285, about 672, by 1080.
        var contentWidth = screenWidth * 0.8f
        var contentHeight = contentWidth / CONTENT_RATIO_W_H
        if (contentHeight > screenHeight) {
            contentWidth = screenHeight * CONTENT_RATIO_W_H
            contentHeight = screenHeight.toFloat()
        }

        val point = Point(contentWidth.toInt(), contentHeight.toInt())
        mDialogSize = point
        return point
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.sys_dalg_event_root_container -> {
                // Backdrop taps cancel only while showing and when both cancel flags from the base
                // dialog allow it.
                if (isShowing && mCancelable && mCanceledOnTouchOutside) {
                    cancel()
                }
            }
            R.id.sys_dalg_event_image -> {
                mOnClickEventListener?.onClickEvent()
            }
            R.id.sys_dalg_button_cancel -> {
                // A listener returning true handles the close itself; with no listener or a false
                // result the dialog dismisses.
                if (mOnClickEventListener?.onClickClose() != true) {
                    dismiss()
                }
            }
        }
    }

    internal fun setImageDrawable(drawable: Drawable) {
        mEventImageDrawable = drawable
    }

    internal fun setEventImageUrl(url: String) {
        mEventImageUrl = url
        // When the views already exist the image is loaded at once; otherwise initViews loads it
        // later.
        if (mEventImageView != null) {
            // 如果UI已初始化，就开始加载图片
            setupEventImage()
        }
    }

    private fun setupEventImage() {
        // The local drawable is set first, so it is in place before the remote load starts.
        setupLocalEventImage()
        loadRemoteEventImage()
    }

    private fun loadRemoteEventImage() {
        mEventImageUrl?.also { url ->
            val dialogWidth = mDialogSize?.x ?: DEFAULT_IMAGE_WIDTH
            val dialogHeight = mDialogSize?.y ?: DEFAULT_IMAGE_HEIGHT
            WubaUIComponent.getImageEngine()?.loadImage(
                mEventImageView,
                Uri.parse(url),
                dialogWidth,
                dialogHeight
            )
        }
    }

    private fun setupLocalEventImage() {
        mEventImageDrawable?.also { drawable ->
            if (mEventImageView != null) {
                mEventImageView?.setImageDrawable(drawable)
            }
        }
    }

    internal fun setOnClickEventListener(
        listener: OnClickEventListener?
    ) {
        mOnClickEventListener = listener
    }

    interface OnClickEventListener {
        fun onClickEvent()
        fun onClickClose(): Boolean
    }
}
