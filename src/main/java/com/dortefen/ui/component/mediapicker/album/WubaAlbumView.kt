/*
 * Shows album images or videos in a four-column grid and tracks which of them the user has
 * selected. Media are loaded on the IO dispatcher through AlbumMediaLoader, and the result is
 * applied on Main only if the folder, mime type and duration limits still match. The selection
 * lives in mSelectedMediaList and is mirrored in each loaded item's selected flag. When a picker
 * container is attached, the container decides selection and the capture entry; otherwise the view
 * checks the max count itself. Preview changes flow back through an observer on
 * WubaMediaPreviewSpec, and onDestroy cancels every coroutine this view started.
 */
package com.dortefen.ui.component.mediapicker.album

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.ui.R
import com.dortefen.ui.component.mediapicker.WubaMediaPicker
import com.dortefen.ui.component.mediapicker.WubaMediaPreview
import com.dortefen.ui.component.mediapicker.WubaMediaPreviewSpec
import com.dortefen.ui.component.mediapicker.album.adapter.AlbumMediaAdapter
import com.dortefen.ui.component.mediapicker.core.IWubaPickerContainer
import com.dortefen.ui.component.mediapicker.core.onlyShowVideos
import com.dortefen.ui.component.mediapicker.listener.OnPickerSelectedListener
import com.dortefen.ui.component.mediapicker.listener.OnPickerSelectedMaxListener
import com.dortefen.ui.component.mediapicker.loader.AlbumMediaLoader
import com.dortefen.ui.component.mediapicker.model.AlbumFolderModel
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel
import com.dortefen.ui.component.widget.rv.GridDividerItemDecoration
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dp2px
import com.dortefen.ui.utils.showToast
import com.dortefen.ui.utils.string
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 通用-图片部件-相册选图或显示的View
 */
open class WubaAlbumView : RecyclerView, AlbumMediaAdapter.IAlbumMediaAdapterListener {
    /**
     * 协程 Job
     */
    private val viewJob = SupervisorJob()
    /**
     * 协程作用域
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + viewJob)

    /**
     * When non-null, selection, the capture entry and onResume syncing go through this container
     * instead of local handling.
     */
    private var mMediaPickerContainer: IWubaPickerContainer? = null
    // 相册所在的 Fragment
    private var mAlbumMediaFragment: Fragment? = null
    /**
     * This same list instance backs the adapter, so it is only ever refilled in place with clear
     * and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private val mAllMediaList: MutableList<AlbumMediaModel> = mutableListOf()
    private var mMediaAdapter: AlbumMediaAdapter = AlbumMediaAdapter(mAllMediaList)
    // 图片选择器选择的媒体数据
    private var mSelectedMediaList: MutableList<AlbumMediaModel> = mutableListOf()
    // 媒体资源的类型
    internal var mMimeType: Int = 1
    // 是否显示拍摄入口
    private var isAlbumCaptureEnterVisible: Boolean = false
    // 视频类型的文件最小时长需求(默认不限制)
    internal var mVideoFileMinDurationMills: Long = 0
    // 视频类型的文件最大时长需求(默认120s)
    internal var mVideoFileMaxDurationMills: Long = 120 * 1000
    // 最大选择的数量
    private var mMaxSelectedCount: Int = 999
    // 最小选择的数量
    private var mMinSelectedCount: Int = 1
    // 相册文件夹
    internal var mAlbumFolder: AlbumFolderModel? = null
    // 媒体加载器
    internal var mAlbumMediaLoader: AlbumMediaLoader = AlbumMediaLoader()
    // 相册资源相关的回调Listener
    private var mOnAlbumMediaListener: OnAlbumMediaListener? = null
    // 相册-选取相册选择的相关回调Listener
    private var mOnPickerSelectedListener: OnPickerSelectedListener? = null
    // 相册-选取相册选择 === 达到最大值的回调Listener
    private var mOnPickerSelectedMaxListener: OnPickerSelectedMaxListener? = null
    // 相册-点击入口拍摄相关的回调Listener
    private var mOnClickCaptureEntranceListener: OnClickCaptureEntranceListener? = null

    /**
     * Every constructor calls init, so the layout manager, divider and adapter are set however the
     * view is inflated.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        init()
    }

    protected fun init() {
        val spanCount = 4
        val orientation = GridLayoutManager.VERTICAL
        val reverseLayout = false
        layoutManager = GridLayoutManager(context, spanCount, orientation, reverseLayout)
        // The divider is 1dp converted to pixels; if context is null it falls back to 1 pixel.
        val spacing = context?.let { dp2px(it, 1F) } ?: 1
        val dividerColor = color(context, R.color.sys_media_picker_black_color)
        val gridDividerItemDecoration = GridDividerItemDecoration(spacing, dividerColor)
        addItemDecoration(gridDividerItemDecoration)
        adapter = mMediaAdapter
        // Adapter taps on select, unselect, preview and the capture cell are routed back into this
        // view.
        mMediaAdapter.setAlbumMediaAdapterListener(this)
    }

    /**
     * Returns whether the tap was accepted. With a container, the container alone accepts or
     * rejects (for example at its limit), and the selectable flag uses the container's count
     * rather than the local list size.
     */
    override fun onSelectedAlbumMedia(mediaModel: AlbumMediaModel): Boolean {
        mMediaPickerContainer?.let { container ->
            val selectResult = container.selectMedia(mediaModel)
            if (!selectResult) {
                return false
            }
            mSelectedMediaList.add(mediaModel)
            val selectedCount = container.getSelectedMediaCount()
            // Example: max 9 and the container now holds 9 items gives setSelectable(false), so
            // the remaining cells stop accepting taps.
            mMediaAdapter.setSelectable(selectedCount < mMaxSelectedCount)
            mMediaAdapter.notifyDataSetChanged()
            mOnAlbumMediaListener?.onSelectedMediaChanged()
            mOnPickerSelectedListener?.onPickerSelected(mSelectedMediaList.toList())
            return true
        }
        return internalSelectMedia(mediaModel)
    }

    /**
     * Removing one item always frees a slot, so selection is re-enabled unconditionally, and the
     * container, if any, is told as well.
     */
    override fun onUnselectedAlbumMedia(mediaModel: AlbumMediaModel) {
        mSelectedMediaList.remove(mediaModel)
        mMediaPickerContainer?.unSelectMedia(mediaModel)
        mMediaAdapter.setSelectable(true)
        mMediaAdapter.notifyDataSetChanged()
        mOnAlbumMediaListener?.onSelectedMediaChanged()
        mOnPickerSelectedListener?.onPickerSelected(mSelectedMediaList.toList())
    }

    /**
     * The preview gets copies of both lists, so changes made inside it reach this view only
     * through the observer registered below.
     */
    override fun onPreviewAlbumMedia(mediaModel: AlbumMediaModel, position: Int) {
        WubaMediaPreview.Builder(context)
            .setSelectable(true)
            .setSelectedMediaList(mSelectedMediaList.toList())
            .setMaxSelectCount(mMaxSelectedCount)
            .setMediaList(ArrayList(mAllMediaList))
            .setDefaultPosition(position)
            .build()
            .show()
        // The observer is removed before it is added, so opening the preview several times leaves
        // exactly one registration.
        WubaMediaPreviewSpec.selectedMediaList.removeObserver(previewSelectedMediaObserver)
        WubaMediaPreviewSpec.selectedMediaList.observeForever(previewSelectedMediaObserver)
    }

    /**
     * Receives the preview's selection and copies it before passing it on, because
     * updateSelectedMediaList clears mSelectedMediaList before refilling it.
     */
    private val previewSelectedMediaObserver: Observer<List<AlbumMediaModel>> =
        Observer<List<AlbumMediaModel>> { mediaModelList -> updateSelectedMediaList(mediaModelList.toList()) }

    /**
     * observeForever is not bound to a lifecycle, so without this removal the observer would keep
     * referencing and updating this view after it leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 移除订阅
        WubaMediaPreviewSpec.selectedMediaList.removeObserver(previewSelectedMediaObserver)
    }

    /**
     * Three routes, tried in order: an attached container switches to picker index 0, then a
     * registered capture listener is called, and otherwise a new WubaMediaPicker is opened.
     */
    final override fun onEnterCapturePicker() {
        mMediaPickerContainer?.let { container ->
            container.selectPicker(0)
            return
        }

        if (mOnClickCaptureEntranceListener != null) {
            mOnClickCaptureEntranceListener?.onClickCaptureEntrance()
            return
        }

        val builder = WubaMediaPicker.Builder(context)
        // Only the video and image mime types set a mode; any other value keeps the builder's
        // default mode.
        if (mMimeType == WubaMediaPicker.MIME_TYPE_VIDEO) {
            builder.setPickerMode(WubaMediaPicker.VIDEO_AND_ALBUM)
        } else if (mMimeType == WubaMediaPicker.MIME_TYPE_IMAGE) {
            builder.setPickerMode(WubaMediaPicker.CAPTURE_AND_ALBUM)
        }
        builder
            .setAlbumSelectedMediaList(mSelectedMediaList.toList())
            .setOnPickerSelectedListener { mediaModelList ->
                onCapturePickerResult(mediaModelList.toMutableList())
            }
            .build()
            .show()
    }

    /**
     * The capture picker's result replaces the whole selection, and each loaded item is re-marked
     * against it.
     */
    open fun onCapturePickerResult(mediaList: List<AlbumMediaModel>) {
        for (mediaModel in mAllMediaList) {
            val selected = isMediaExists(mediaList, mediaModel)
            mediaModel.selected = selected
        }
        mSelectedMediaList.clear()
        mSelectedMediaList.addAll(mediaList)
        // Example: max 3 with 3 returned items gives setSelectable(false).
        mMediaAdapter.setSelectable(mSelectedMediaList.size < mMaxSelectedCount)
        mMediaAdapter.notifyDataSetChanged()
        mOnPickerSelectedListener?.onPickerSelected(mSelectedMediaList.toList())
    }

    /**
     * Reloads the current folder, or the all-media folder when none has been set.
     */
    fun loadMediaFromAlbum() {
        val albumFolder = mAlbumFolder ?: WubaAlbumPicker.createAllMediaFolder(context)
        loadMediaFromAlbum(albumFolder)
    }

    fun loadMediaFromAlbum(folder: AlbumFolderModel) {
        mAlbumFolder = folder
        // The limits are captured before launching, so the staleness check on Main compares the
        // values this load used with the values current at the end.
        val minDurationMills = mVideoFileMinDurationMills
        val maxDurationMills = mVideoFileMaxDurationMills
        // The work runs in uiScope, so cancelling viewJob in onDestroy also cancels loads that are
        // still running.
        uiScope.launch(Dispatchers.IO) {
            // mMimeType is read on the IO thread here, so the type used can be one set after the
            // launch; the type carried in the result is what the Main check compares.
            val showVideoOnly = onlyShowVideos(mMimeType)
            val mediaList = if (showVideoOnly) {
                // 加载媒体资源
                var minDuration = minDurationMills
                // Non-positive limits are normalised: a min of -5 becomes 0, and a max of 0
                // becomes 120000 ms, the same as the field's default.
                if (minDuration <= 0) {
                    minDuration = 0L
                }
                var maxDuration = maxDurationMills
                if (maxDuration <= 0) {
                    maxDuration = 120 * 1000L
                }
                mAlbumMediaLoader.loadVideoFromAlbum(context, folder, minDuration, maxDuration)
            } else {
                // 加载媒体资源
                mAlbumMediaLoader.loadImageFromAlbum(context, folder)
            }
            // The result carries the folder and mime type it was loaded for. It is dropped if
            // either, or a duration limit, changed while loading, since every setter starts its
            // own load and only the latest folder, type and limits may fill the grid.
            launch(Dispatchers.Main) {
                // 丢弃与当前文件夹或媒体类型不一致的加载结果
                if (mediaList.second != mAlbumFolder || mediaList.third != mMimeType ||
                    minDurationMills != mVideoFileMinDurationMills ||
                    maxDurationMills != mVideoFileMaxDurationMills
                ) {
                    return@launch
                }
                onLoadedAlbumMedia(mediaList.first)
            }
        }
    }

    /**
     * Pulls the container's current selection, since the user may have changed it in another
     * picker page; with no container, only the selectable state is refreshed.
     */
    fun onResume() {
        // 同步容器中已选的资源
        mMediaPickerContainer?.let { container ->
            val selectedMediaList = container.getSelectedMediaList()
            if (selectedMediaList.isNullOrEmpty()) {
                for (mediaModel in mAllMediaList) {
                    mediaModel.selected = false
                }
                // Reassigning is fine here because, unlike mAllMediaList, this list is not shared
                // with the adapter.
                mSelectedMediaList = mutableListOf()
            } else {
                for (mediaModel in mAllMediaList) {
                    val selected = isMediaExists(selectedMediaList, mediaModel)
                    mediaModel.selected = selected
                }
                mSelectedMediaList = selectedMediaList.toMutableList()
            }
        }
        // Example: max 5 with 5 synced items disables further selection.
        mMediaAdapter.setSelectable(mSelectedMediaList.size < mMaxSelectedCount)
        mMediaAdapter.notifyDataSetChanged()
    }

    /**
     * After this, launches in uiScope no longer run, so later loads and the posted refresh in
     * updateSelectedMediaList have no effect.
     */
    fun onDestroy() {
        viewJob.cancel()
    }

    /**
     * Each reloading setter starts its own load, so chaining several of them starts several loads,
     * and only the one matching the final settings is applied.
     */
    fun setMimeType(mimeType: Int): WubaAlbumView {
        mMimeType = mimeType
        loadMediaFromAlbum()
        return this
    }

    /**
     * Only toggles the adapter's capture cell; no reload is started.
     */
    fun setAlbumCaptureEnterVisible(visible: Boolean): WubaAlbumView {
        isAlbumCaptureEnterVisible = visible
        mMediaAdapter.setAlbumCaptureEnterVisible(visible)
        return this
    }
    fun setVideoFileMaxDurationMills(duration: Long): WubaAlbumView {
        mVideoFileMaxDurationMills = duration
        loadMediaFromAlbum()
        return this
    }

    fun setVideoFileMinDurationMills(duration: Long): WubaAlbumView {
        mVideoFileMinDurationMills = duration
        loadMediaFromAlbum()
        return this
    }

    fun setAlbumFolder(folder: AlbumFolderModel?): WubaAlbumView {
        mAlbumFolder = folder
        loadMediaFromAlbum()
        return this
    }

    /**
     * Updates the flags and selectable state but calls no listener, so setting a selection from
     * code does not echo back to callers.
     */
    fun setSelectedMediaList(mediaList: List<AlbumMediaModel>?): WubaAlbumView {
        val selectedMediaList = mediaList ?: emptyList()
        // Each loaded item is re-marked by whether it is in the new list.
        for (mediaModel in mAllMediaList) {
            mediaModel.selected = isMediaExists(selectedMediaList, mediaModel)
        }
        mSelectedMediaList.clear()
        mSelectedMediaList.addAll(selectedMediaList)
        mMediaAdapter.setSelectable(mSelectedMediaList.size < mMaxSelectedCount)
        mMediaAdapter.notifyDataSetChanged()
        return this
    }

    /**
     * The adapter's selectable flag is not recomputed here; it changes on the next selection
     * change, onResume or load-related refresh.
     */
    fun setMaxSelectedCount(count: Int): WubaAlbumView {
        mMaxSelectedCount = count
        return this
    }

    fun setMinSelectedCount(count: Int): WubaAlbumView {
        mMinSelectedCount = count
        return this
    }

    fun setOnPickerSelectedMaxListener(listener: OnPickerSelectedMaxListener?): WubaAlbumView {
        mOnPickerSelectedMaxListener = listener
        return this
    }

    /**
     * A null lambda makes the wrapper return false, so reaching the max still shows the default
     * toast.
     */
    fun setOnPickerSelectedMaxListener(listener: ((context: Context) -> Boolean)?): WubaAlbumView {
        mOnPickerSelectedMaxListener = object : OnPickerSelectedMaxListener {
            override fun onPickerSelectedMax(context: Context): Boolean {
                return listener?.invoke(context) ?: false
            }
        }
        return this
    }

    fun setOnPickerSelectedListener(listener: OnPickerSelectedListener?): WubaAlbumView {
        mOnPickerSelectedListener = listener
        return this
    }

    fun setOnPickerSelectedListener(listener: ((mediaModelList: List<AlbumMediaModel>) -> Unit)?): WubaAlbumView {
        mOnPickerSelectedListener = object : OnPickerSelectedListener {
            override fun onPickerSelected(mediaList: List<AlbumMediaModel>) {
                listener?.invoke(mediaList)
            }
        }
        return this
    }

    fun setOnClickCaptureEntranceListener(listener: OnClickCaptureEntranceListener?): WubaAlbumView {
        mOnClickCaptureEntranceListener = listener
        return this
    }

    fun setOnClickCaptureEntranceListener(listener: (() -> Unit)?): WubaAlbumView {
        mOnClickCaptureEntranceListener = object : OnClickCaptureEntranceListener {
            override fun onClickCaptureEntrance() {
                listener?.invoke()
            }
        }
        return this
    }

    internal fun setMediaPickerContainer(container: IWubaPickerContainer?) {
        mMediaPickerContainer = container
    }

    internal fun setAlbumContainerFragment(fragment: Fragment) {
        mAlbumMediaFragment = fragment
    }

    internal fun setOnAlbumMediaListener(listener: OnAlbumMediaListener?) {
        mOnAlbumMediaListener = listener
    }

    /**
     * An equal list returns early, which stops the preview observer and this update from looping
     * through redundant refreshes and callbacks.
     */
    internal fun updateSelectedMediaList(mediaList: List<AlbumMediaModel>) {
        if (mSelectedMediaList == mediaList) {
            return
        }

        mSelectedMediaList.clear()
        mSelectedMediaList.addAll(mediaList)

        mMediaAdapter.setSelectable(mSelectedMediaList.size < mMaxSelectedCount)
        // The adapter refresh and the callbacks are posted to Main, and the container receives its
        // own mutable copy.
        uiScope.launch(Dispatchers.Main) {
            mMediaAdapter.notifyDataSetChanged()
            mOnPickerSelectedListener?.onPickerSelected(mSelectedMediaList.toList())
            mMediaPickerContainer?.updateSelectedMediaList(mSelectedMediaList.toMutableList())
        }
    }

    protected fun getMimeType(): Int {
        return mMimeType
    }

    protected fun getPickerContainer(): IWubaPickerContainer? {
        return mMediaPickerContainer
    }

    /**
     * Used only without a container, and counts against the local list. Example: max 9 with 9
     * selected gives 10 > 9, so it is rejected; a max listener that returns true suppresses the
     * toast, but the result is false either way.
     */
    private fun internalSelectMedia(mediaModel: AlbumMediaModel): Boolean {
        val selectedCount = mSelectedMediaList.size
        val willSelectedCount = selectedCount + 1
        if (willSelectedCount > mMaxSelectedCount) {
            if (mOnPickerSelectedMaxListener != null && mOnPickerSelectedMaxListener!!.onPickerSelectedMax(
                    context
                )
            ) {
                return false
            }
            showToast(
                context,
                string(context, R.string.sys_media_picker_album_selected_max)
            )
            return false
        }

        mSelectedMediaList.add(mediaModel)
        // Example: max 9 with 8 selected gives willSelectedCount 9, so the item is added and
        // further selection is disabled.
        mMediaAdapter.setSelectable(willSelectedCount < mMaxSelectedCount)
        mMediaAdapter.notifyDataSetChanged()
        mOnAlbumMediaListener?.onSelectedMediaChanged()
        mOnPickerSelectedListener?.onPickerSelected(mSelectedMediaList.toList())
        return true
    }

    /**
     * Replaces the grid contents in place and restores each item's selected flag from the current
     * selection, so a reload keeps earlier picks marked.
     */
    internal fun onLoadedAlbumMedia(data: List<AlbumMediaModel>) {
        mAllMediaList.clear()
        mAllMediaList.addAll(data)

        // 设置已选的资源
        for (mediaModel in mAllMediaList) {
            val isSelected = isMediaExists(mSelectedMediaList, mediaModel)
            mediaModel.selected = isSelected
        }
        mMediaAdapter.notifyDataSetChanged()
    }

    /**
     * Matches with ==, so the result depends on AlbumMediaModel's equals rather than on object
     * identity alone.
     */
    private fun isMediaExists(
        mediaList: List<AlbumMediaModel>,
        mediaModel: AlbumMediaModel
    ): Boolean {
        for (media in mediaList) {
            if (media == mediaModel) {
                return true
            }
        }
        return false
    }

    /**
     * 外部需要从 Album 获取对应的数据
     */
    internal interface OnAlbumMediaListener {
        /**
         * 相册勾选的资源发生变化
         */
        fun onSelectedMediaChanged()
    }

    /**
     * 点击拍摄入口
     */
    interface OnClickCaptureEntranceListener {
        fun onClickCaptureEntrance()
    }
}
