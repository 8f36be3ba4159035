/*
 * Launches the media preview screen, with its settings held in the shared WubaMediaPreviewSpec
 * singleton rather than in the launch intent. Creating a Builder resets that singleton, and each
 * setter writes straight into it; build only wraps the builder, so a preview keeps no private
 * copy. Creating another Builder before a preview is shown therefore wipes the first one's
 * settings. The show overloads either start the activity directly or start it for a result, adding
 * any caller extras to the intent.
 */
package com.dortefen.ui.component.mediapicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel
import com.dortefen.ui.component.mediapicker.preview.OnPreviewCloseListener
import com.dortefen.ui.component.mediapicker.preview.OnPreviewSelectedListener
import com.dortefen.ui.component.mediapicker.preview.WubaMediaPreviewActivity

/**
 * 通过[Builder]构建一个媒体预览。
 */
class WubaMediaPreview private constructor(
    private val builder: Builder
) {
    /**
     * 以新页面的形式显示图片预览控件。
     */
    fun show() {
        // A null context makes show do nothing.
        val context = builder.context ?: return
        Intent(context, WubaMediaPreviewActivity::class.java).also { intent ->
            context.startActivity(intent)
        }
    }

    /**
     * 以新页面的形式显示图片预览控件。
     *
     * @param fragment                      屏幕Fragment对象。
     * @param requestCode                   用于标识唯一请求Code，回调时可判断请求来源。
     * @param extras                        用于传递预览页面的数据。
     */
    internal fun show(
        fragment: Fragment?,
        requestCode: Int,
        extras: Bundle?
    ) {
        // The intent carries only the caller's extras, and requestCode lets the fragment match the
        // result in its result callback; with a null fragment the intent is built but nothing is
        // launched.
        Intent(builder.context, WubaMediaPreviewActivity::class.java).also { intent ->
            extras?.also {
                intent.putExtras(extras)
            }
            fragment?.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 以新页面的形式显示图片预览控件。
     *
     * @param activity                      屏幕Activity对象。
     * @param requestCode                   用于标识唯一请求Code，回调时可判断请求来源。
     * @param extras                        用于传递预览页面的数据。
     */
    internal fun show(
        activity: Activity?,
        requestCode: Int,
        extras: Bundle?
    ) {
        // Same as the fragment overload, but the result goes to the activity; a null activity
        // launches nothing.
        Intent(builder.context, WubaMediaPreviewActivity::class.java).also { intent ->
            extras?.also {
                intent.putExtras(extras)
            }
            activity?.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 媒体预览构建。
     */
    class Builder(val context: Context?) {
        /**
         * The reset happens once per Builder, so all setters below write into a freshly cleared
         * shared spec.
         */
        private var mMediaPreviewSpec: WubaMediaPreviewSpec = WubaMediaPreviewSpec.getCleanInstance()

        /**
         * 设置可用选择的功能。
         *
         * @param isSelectable 默认不可选择。
         */
        fun setSelectable(isSelectable: Boolean): Builder = apply {
            this.mMediaPreviewSpec.isSelectable = isSelectable
        }

        /**
         * 最大可选择数量。
         *
         * @param count 默认为999。
         */
        fun setMaxSelectCount(count: Int): Builder = apply {
            this.mMediaPreviewSpec.maxSelectCount = count
        }

        /**
         * 设置已选的媒体文件列表。
         *
         * @param mediaList [List<AlbumMediaModel>]列表。
         */
        fun setSelectedMediaList(mediaList: List<AlbumMediaModel>?): Builder = apply {
            // A null list becomes empty, and toMutableList copies the entries, so later changes to
            // the caller's list do not reach the spec; LiveData.setValue must be called on the
            // main thread.
            this.mMediaPreviewSpec.selectedMediaList.value = (mediaList.orEmpty()).toMutableList()
        }

        /**
         * 设置媒体对象列表。
         *
         * @param mediaList [List<AlbumMediaModel>]列表。
         */
        fun setMediaList(mediaList: List<AlbumMediaModel>?): Builder = apply {
            // Unlike the selected list, a non-null list is stored as the same reference, so
            // changing it afterwards changes what the spec holds.
            this@Builder.mMediaPreviewSpec.mediaList = mediaList.orEmpty()
        }

        /**
         * 默认位置。
         */
        fun setDefaultPosition(position: Int): Builder = apply {
            // The position is stored as given, with no range check against the media list.
            this@Builder.mMediaPreviewSpec.defaultPosition = position
        }

        /**
         * 用于监听预览的关闭操作。
         *
         * @param listener 监听器实现。
         */
        fun setOnPreviewCloseListener(listener: OnPreviewCloseListener?): Builder = apply {
            this.mMediaPreviewSpec.onPreviewCloseListener = listener
        }

        /**
         * 用于监听预览的关闭操作。
         *
         * @param listener Lambda回调实现。
         */
        fun setOnPreviewCloseListener(listener: ((context: Context) -> Unit)?): Builder = apply {
            // A listener object is installed even when the lambda is null, so after this overload
            // the close listener is never null, unlike passing null to the interface overload.
            this.mMediaPreviewSpec.onPreviewCloseListener = object : OnPreviewCloseListener {
                override fun onClosePreview(context: Context) {
                    listener?.invoke(context)
                }
            }
        }

        /**
         * 用于监听预览的选择操作。
         *
         * @param listener 监听器实现。
         */
        fun setOnPreviewSelectedListener(listener: OnPreviewSelectedListener?): Builder = apply {
            this.mMediaPreviewSpec.onPreviewSelectedListener = listener
        }

        /**
         * 用于监听预览的选择操作。
         *
         * @param listener Lambda回调实现。
         */
        fun setOnPreviewSelectedListener(listener: ((mediaList: List<AlbumMediaModel>) -> Unit)?): Builder =
            apply {
                // As with the close listener, a null lambda still installs a listener that does
                // nothing.
                this.mMediaPreviewSpec.onPreviewSelectedListener = object : OnPreviewSelectedListener {
                    override fun onPreviewSelected(mediaList: List<AlbumMediaModel>) {
                        listener?.invoke(mediaList)
                    }
                }
            }

        /**
         * 构建媒体预览。
         */
        fun build(): WubaMediaPreview {
            // Each call returns a new wrapper around this builder, and all of them read the same
            // shared spec.
            return WubaMediaPreview(this)
        }
    }
}
