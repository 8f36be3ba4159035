/*
 * A picker page that shows device album media in a grid filtered by folder, with a selected-count
 * label and a done button. Settings are copied from WubaMediaPickerSpec in onCreate and pushed
 * into the WubaAlbumView in initContentView, while the selection itself is read from
 * mMediaPickerContainer. Folder lists are loaded on Dispatchers.IO with AlbumMediaLoader and
 * delivered on Main to one of two callbacks: the refresh callback also reloads media for the
 * selected folder, the load callback only refreshes the list. The folder dropdown is inflated the
 * first time the title is tapped, and mFolderState drives its visibility and the title icon.
 */
package com.dortefen.ui.component.mediapicker.album

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortefen.ui.R
import com.dortefen.ui.component.button.WubaButton
import com.dortefen.ui.component.mediapicker.WubaMediaPicker
import com.dortefen.ui.component.mediapicker.WubaMediaPickerSpec
import com.dortefen.ui.component.mediapicker.album.adapter.AlbumFolderAdapter
import com.dortefen.ui.component.mediapicker.core.WubaPickerView
import com.dortefen.ui.component.mediapicker.core.getAllMediaFolderName
import com.dortefen.ui.component.mediapicker.loader.AlbumMediaLoader
import com.dortefen.ui.component.mediapicker.loader.LoaderCallback
import com.dortefen.ui.component.mediapicker.model.AlbumFolderModel
import com.dortefen.ui.component.widget.WubaConstrainedRecyclerView
import com.dortefen.ui.component.widget.WubaPreventTouchView
import com.dortefen.ui.component.widget.rv.LinearDividerItemDecoration
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.getWindowSize
import com.dortefen.ui.utils.showToast
import com.dortefen.ui.utils.tint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Handles the album media content picker
 *
 */
open class WubaAlbumPicker : WubaPickerView(),
    View.OnClickListener,
    AlbumFolderAdapter.IAlbumFolderAdapterListener,
    WubaAlbumView.OnAlbumMediaListener {

    /**
     * Shown only outside video mode, as decided by setupSelectedCountView.
     */
    private var mSelectedCountTextView: TextView? = null
    /**
     * Assigned in initContentView; reading it earlier throws.
     */
    private lateinit var mDoneButton: WubaButton
    private var mContainerView: RelativeLayout? = null
    private var mAlbumMediaView: WubaAlbumView? = null

    private var mTitleTextView: TextView? = null
    private var mTitleIconView: ImageView? = null
    private var mHintTextView: TextView? = null
    /**
     * Hint text and its appearance are copied from the spec in parsePickerSpec; setupHintView
     * hides the hint view when the text is null or empty.
     */
    private var mHintText: CharSequence? = null
    private var mHintTextAppearance: WubaAlbumHintAppearance? = null

    /**
     * Stays null until the first unfold, and that null is the test for whether the dropdown has
     * been built yet.
     */
    private var mFolderContainerView: View? = null
    /**
     * Assigned only in addFolderRecyclerViewToContainer, so it must not be touched before the
     * first unfold.
     */
    private lateinit var mFolderRecyclerView: WubaConstrainedRecyclerView
    private lateinit var mFolderOutsideView: WubaPreventTouchView
    private var mFolderAdapter: AlbumFolderAdapter? = null
    private var mUnfoldedIcon: Drawable? = null
    private var mFoldedIcon: Drawable? = null
    /**
     * Starts folded; the companion defines 0 as unfolded and 1 as folded.
     */
    private var mFolderState = STATE_FOLDER_FOLDED
    /**
     * The adapter gets this same list through setData, and both callbacks clear and refill it in
     * place, so notifyDataSetChanged is enough to show new folders.
     */
    private val mFolderDataList: MutableList<AlbumFolderModel> = ArrayList()
    /**
     * Seeded from the spec, set to the all-media placeholder if still null, then replaced after
     * each folder load by the loaded folder with the same bucketId.
     */
    private var mSelectedFolder: AlbumFolderModel? = null
    private val mAlbumMediaLoader = AlbumMediaLoader()

    /**
     * Builds the tinted fold icon on first use and reuses it afterwards.
     */
    private fun getMFoldedIcon(): Drawable? {
        if (null == mFoldedIcon) {
            mFoldedIcon = context?.let {
                drawable(it, R.drawable.sys_btn_list_fold)
            }.tint(
                getTintColor()
            )
        }
        return mFoldedIcon
    }

    /**
     * Same lazy creation and caching as getMFoldedIcon, for the unfold icon.
     */
    private fun getMUnfoldedIcon(): Drawable? {
        if (null == mUnfoldedIcon) {
            mUnfoldedIcon = context?.let {
                drawable(it, R.drawable.sys_btn_list_unfold)
            }.tint(
                getTintColor()
            )
        }
        return mUnfoldedIcon
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Spec values must be copied before initContentView, which reads mSelectedFolder and the
        // hint fields.
        parsePickerSpec()
        // Observed with this fragment as lifecycle owner, so capture results reach the album view
        // only while the fragment is active.
        WubaMediaPickerSpec.selectedMediaList.observe(this, Observer { captureMediaList ->
            mAlbumMediaView?.onCapturePickerResult(captureMediaList)
        })
    }

    override fun onResume() {
        super.onResume()
        // Both branches end in a folder reload with mRefreshFolderCallback; when something is
        // selected, checkSelectedMediaExists first prunes deleted media and then reloads.
        if ((mMediaPickerContainer?.getSelectedMediaCount() ?: 0) > 0) {
            // 校验已选媒体
            checkSelectedMediaExists()
        } else {
            loadAlbumFolders(context, mRefreshFolderCallback)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mAlbumMediaView?.onDestroy()
        // Cancels coroutines still running on this picker's scope, so pending loads post no
        // callbacks after destroy.
        this.cancel()
    }

    override fun onPageShow() {
        setupSelectedCountView()
        // Reloads folders and the selected folder's media every time the tab is shown.
        loadAlbumFolders(context, mRefreshFolderCallback)
        mAlbumMediaView?.onResume()
    }

    override fun onPageHidden() {
    }

    override fun tabTitle(): String = "相册"

    override fun layoutId(): Int = R.layout.sys_media_picker_album_page

    /**
     * mAlbumMediaView must be found before setupMediaRecyclerView, and mContainerView before any
     * dropdown is added to it.
     */
    override fun initContentView(view: View) {
        mContainerView = view.findViewById(R.id.sys_media_picker_container)
        mTitleTextView = view.findViewById(R.id.sys_media_picker_album_title_text)
        mTitleTextView?.setOnClickListener(this)
        mTitleIconView = view.findViewById(R.id.sys_media_picker_album_title_icon)
        mTitleIconView?.setOnClickListener(this)
        mHintTextView = view.findViewById(R.id.sys_media_picker_hint_text)
        mAlbumMediaView = view.findViewById(R.id.sys_media_picker_album_media_list)
        setupMediaRecyclerView()
        mSelectedCountTextView = view.findViewById(R.id.sys_media_picker_selected_count)
        mDoneButton = view.findViewById(R.id.sys_media_picker_done_button)
        mDoneButton.setOnClickListener(this)
        setupTitleView()
        setupTitleIconView()
        setupHintView()
        setupSelectedCountView()
    }

    override fun onSelectFolder(
        folderModel: AlbumFolderModel
    ) {
        // Picking the current folder again does nothing and leaves the dropdown open; a different
        // folder reloads its media and folds the list.
        if (mSelectedFolder != folderModel) {
            mSelectedFolder = folderModel
            notifySelectedAlbumFolderChanged()
            setFolderState(STATE_FOLDER_FOLDED)
        }
    }

    override fun onSelectedMediaChanged() {
        setupSelectedCountView()
    }

    override fun onClick(
        v: View?
    ) {
        val viewId = v?.id
        when (viewId) {
            R.id.sys_media_picker_album_title_text, R.id.sys_media_picker_album_title_icon -> {
                // Any state other than folded counts as open, so a tap toggles between the two.
                setFolderState(if (mFolderState != STATE_FOLDER_FOLDED) STATE_FOLDER_FOLDED else STATE_FOLDER_UNFOLDED)
            }

            R.id.sys_media_picker_done_button -> {
                // For example, with imageMinSelectedCount 3 and one item selected, a toast is
                // shown and onMediaPickerDone is not called.
                if (
                    (mMediaPickerContainer?.getSelectedMediaCount() ?: 0) <
                    WubaMediaPickerSpec.imageMinSelectedCount
                ) {
                    // The picture word is used when pickerMode contains the CAPTURE bit, otherwise
                    // the video word.
                    val tip = if ((WubaMediaPickerSpec.pickerMode and WubaMediaPicker.CAPTURE) == WubaMediaPicker.CAPTURE) "图片" else "视频"
                    context.showToast("最少选择${WubaMediaPickerSpec.imageMinSelectedCount}个$tip")
                    return
                }
                mMediaPickerContainer?.onMediaPickerDone()
            }
        }
    }

    private fun parsePickerSpec() {
        mHintText = WubaMediaPickerSpec.albumHintText
        mHintTextAppearance = WubaMediaPickerSpec.albumHintAppearance
        mSelectedFolder = WubaMediaPickerSpec.albumFolder
    }


    private fun setupTitleView() {
        // Falls back to the all-media folder name when no folder is selected yet.
        val folderName = mSelectedFolder?.name ?: getAllMediaFolderName(context)
        mTitleTextView?.text = folderName
    }

    private fun setupTitleIconView() {
        mTitleIconView?.setImageDrawable(titleIcon)
    }

    private fun setupHintView() {
        // Hidden for null or empty text; otherwise the appearance is applied before the text is
        // set.
        if (mHintText.isNullOrEmpty()) {
            mHintTextView?.visibility = View.GONE
        } else {
            mHintTextView?.visibility = View.VISIBLE
            mHintTextView?.let { hintView ->
                hintView.setupByHintAppearance(
                    mHintTextAppearance
                )
            }
            mHintTextView?.text = mHintText
        }
    }

    /**
     * Copies spec limits and settings into the album view and registers this fragment as its
     * container and listener; needs mAlbumMediaView already found.
     */
    private fun setupMediaRecyclerView() {
        mAlbumMediaView?.setMimeType(WubaMediaPickerSpec.mimeType)
        mAlbumMediaView?.setAlbumCaptureEnterVisible(WubaMediaPickerSpec.albumCaptureEnterVisible)
        mAlbumMediaView?.setVideoFileMaxDurationMills(WubaMediaPickerSpec.videoFileMaxDurationMills)
        mAlbumMediaView?.setVideoFileMinDurationMills(WubaMediaPickerSpec.videoFileMinDurationMills)
        mAlbumMediaView?.setAlbumFolder(WubaMediaPickerSpec.albumFolder)
        mAlbumMediaView?.setMaxSelectedCount(WubaMediaPickerSpec.imageMaxSelectedCount)
        mAlbumMediaView?.setMinSelectedCount(WubaMediaPickerSpec.imageMinSelectedCount)
        mAlbumMediaView?.setOnPickerSelectedMaxListener(WubaMediaPickerSpec.onPickerSelectedMaxListener)
        mAlbumMediaView?.setMediaPickerContainer(mMediaPickerContainer)
        mAlbumMediaView?.setAlbumContainerFragment(this)
        mAlbumMediaView?.setOnAlbumMediaListener(this)
    }

    private fun setFolderState(state: Int) {
        // Repeated calls with the current state return early, so the dropdown is not rebuilt or
        // its data reloaded twice.
        if (mFolderState == state) {
            return
        }
        mFolderState = state
        if (mFolderState == STATE_FOLDER_UNFOLDED) {
            unfoldAlbumFolderRecyclerView()
        } else {
            mFolderContainerView?.visibility = View.GONE
        }
        // The title text is refreshed as well as the icon because the selected folder may have
        // changed before folding.
        setupTitleView()
        setupTitleIconView()
    }

    /**
     * Used by taps outside the list; it leaves the title text alone since the selected folder does
     * not change here.
     */
    private fun closeFolderRecyclerView() {
        mFolderState = STATE_FOLDER_FOLDED
        mFolderContainerView?.visibility = View.GONE
        setupTitleIconView()
    }

    private fun unfoldAlbumFolderRecyclerView() {
        // Only the first unfold builds the dropdown; later unfolds just show it and reload its
        // data.
        if (null == mFolderContainerView) {
            addFolderRecyclerViewToContainer()
            // 点击展开相册文件夹列表
            // 最大高度为Window高度的70%
            val screenSize = context?.getWindowSize()
            val height = screenSize?.y ?: 0
            // For example, a window 2000 px tall gives a list capped at 1400 px; if the height is
            // unknown (0), no cap is set.
            val maxHeight = (height * 0.7f).toInt()
            if (maxHeight > 0) {
                mFolderRecyclerView.maxHeight = maxHeight
            }
            val divider =
                LinearDividerItemDecoration(LinearLayout.VERTICAL)
            context?.let { drawable(it, R.drawable.sys_media_picker_folder_list_divider) }?.let {
                divider.setDrawable(it)
            }
            mFolderAdapter = AlbumFolderAdapter()
            // The adapter is given mFolderDataList itself, so later in-place updates reach it.
            mFolderAdapter?.setData(mFolderDataList)
            mFolderAdapter?.setAlbumFolderAdapterListener(this)
            mFolderRecyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            mFolderRecyclerView.addItemDecoration(divider)
            mFolderRecyclerView.adapter = mFolderAdapter
        }
        mFolderContainerView?.visibility = View.VISIBLE
        // Refreshes the folder list on every unfold.
        loadAlbumFoldersData()
    }


    private fun addFolderRecyclerViewToContainer() {
        // Inflated without attaching, so the layout params below can be set before addView places
        // it in mContainerView.
        val folderView = LayoutInflater.from(context).inflate(
            R.layout.sys_media_picker_album_folder_layout,
            mContainerView,
            false
        )
        mFolderContainerView =
            folderView.findViewById(R.id.sys_media_picker_album_folder_list_container)


        mFolderContainerView?.apply {
            var params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Places the folder list under the title panel so the title stays tappable while the
            // list is open.
            params.addRule(
                RelativeLayout.BELOW,
                R.id.sys_media_picker_album_title_panel
            )
            layoutParams = params
        }
        mFolderRecyclerView = folderView.findViewById(R.id.sys_media_picker_album_folder_list)
        mFolderOutsideView = folderView.findViewById(R.id.sys_media_picker_album_folder_outside)
        // Tapping outside the list folds it.
        mFolderOutsideView.setOnClickListener { closeFolderRecyclerView() }
        mContainerView?.addView(folderView)
    }

    private val titleIcon: Drawable?
        get() {
            // While unfolded the fold icon is shown; while folded, the unfold icon.
            return if (mFolderState == STATE_FOLDER_UNFOLDED) {
                getMFoldedIcon()
            } else {
                getMUnfoldedIcon()
            }
        }


    // 设置已选中个数文案
    private fun setupSelectedCountView() {
        // For example, with pickerMode having the VIDEO bit, or mimeType set to video only, the
        // count is hidden.
        if ((WubaMediaPickerSpec.pickerMode and WubaMediaPicker.VIDEO) != WubaMediaPicker.VIDEO &&
            WubaMediaPickerSpec.mimeType != WubaMediaPicker.MIME_TYPE_VIDEO
        ) {
            mSelectedCountTextView?.visibility = View.VISIBLE
            mSelectedCountTextView?.text = createSelectedCountSpannable()
        } else {
            mSelectedCountTextView?.visibility = View.GONE
        }
    }

    private fun checkSelectedMediaExists() {
        // Runs on IO because it queries the media store before the folder reload.
        launch(Dispatchers.IO) {
            val fileIdList = ArrayList<Long>()
            val selectedMediaList = mMediaPickerContainer?.getSelectedMediaList()
            // 拿到所有媒体数据ID
            if (!selectedMediaList.isNullOrEmpty()) {
                for (albumMedia in selectedMediaList) {
                    val fileId = albumMedia.fileId
                    // Entries with a null or non-positive fileId are not looked up and are never
                    // removed below.
                    if ((fileId ?: 0L) > 0L) {
                        fileIdList.add(fileId!!)
                    }
                }
                // 拿到相册存在的 ID 集合
                context?.let { ctx ->
                    val idList = mAlbumMediaLoader.loadMediaFromAlbumById(ctx, fileIdList)
                    // 从选中列表中删除不存在的ID数据
                    val iterator = selectedMediaList.iterator()
                    while (iterator.hasNext()) {
                        val albumMedia = iterator.next()
                        val id = albumMedia.fileId ?: 0L
                        if (id > 0L && !idList.contains(id)) {
                            iterator.remove()
                        }
                    }
                    // 更新列表
                    mAlbumMediaView?.updateSelectedMediaList(selectedMediaList)

                    // View updates must happen on the main thread, so the count refresh is posted
                    // there.
                    launch(Dispatchers.Main) {
                        // 更新UI
                        setupSelectedCountView()
                    }
                }
            }
            // Runs even when the selection is empty or the context is gone; loadAlbumFolders
            // handles a null context itself.
            loadAlbumFolders(context, mRefreshFolderCallback)
        }
    }

    //加载相册文件夹
    private fun loadAlbumFoldersData() {
        // 如果文件夹数据为空，则先生成一个"所有媒体"文件夹数据
        if (mFolderDataList.isEmpty()) {
            // Seeds the list with the all-media placeholder so the dropdown is not empty while the
            // real load runs.
            mFolderDataList.add(createAllMediaFolder(context))
            mFolderAdapter?.notifyDataSetChanged()
        }
        loadAlbumFolders(context, mLoadFolderCallback)
    }

    //加载相册文件夹
    private fun loadAlbumFolders(context: Context?, callback: LoaderCallback<List<AlbumFolderModel>>?) {
        // Sets a placeholder folder before loading; the title update is posted to Main because
        // this method is also called from the IO coroutine in checkSelectedMediaExists.
        if (mSelectedFolder == null) {
            mSelectedFolder = createAllMediaFolder(context)
            launch(Dispatchers.Main) {
                setupTitleView()
            }
        }
        // With no context nothing is loaded, but the placeholder above is still set.
        if (context == null) {
            return
        }
        launch(Dispatchers.IO) {
            val mimeType = WubaMediaPickerSpec.mimeType
            val folderList = mAlbumMediaLoader.loadAlbumFolders(context, mimeType)
            launch(Dispatchers.Main) {
                (callback ?: mLoadFolderCallback).onLoaded(folderList)
            }
        }
    }

    //刷新相册文件夹，并重新加载选中文件夹的媒体
    private val mRefreshFolderCallback =
        object : LoaderCallback<List<AlbumFolderModel>> {
            override fun onLoaded(
                folderList: List<AlbumFolderModel>
            ) {
                // Replaces the folder list in place, then re-resolves the selected folder before
                // loading its media.
                mFolderDataList.clear()
                mFolderDataList.addAll(folderList)

                mFolderAdapter?.notifyDataSetChanged()

                // 文件夹数据获取完成，需要更新选中的文件夹
                updateSelectedAlbumFolder(folderList)

                // updateSelectedAlbumFolder leaves the selection unchanged for an empty list, so
                // this fallback still gives a folder to load.
                val selectedFolder: AlbumFolderModel =
                    mSelectedFolder ?: createAllMediaFolder(context)

                mAlbumMediaView?.loadMediaFromAlbum(selectedFolder)
            }
        }

    private val mLoadFolderCallback = object : LoaderCallback<List<AlbumFolderModel>> {
        // Refreshes only the folder list and selection; the media grid is left as is.
        override fun onLoaded(folderList: List<AlbumFolderModel>) {
            mFolderDataList.clear()
            mFolderDataList.addAll(folderList)

            mFolderAdapter?.notifyDataSetChanged()

            // 文件夹数据获取完成，需要更新选中的文件夹
            updateSelectedAlbumFolder(folderList)
        }
    }

    // 更新选中的文件夹
    private fun updateSelectedAlbumFolder(folderList: List<AlbumFolderModel>) {
        // An empty result keeps the current selection and title.
        if (folderList.isEmpty()) {
            return
        }
        if (mSelectedFolder == null) {
            mSelectedFolder = folderList[0]
            setupTitleView()
            return
        }

        // Matching by bucketId swaps in the freshly loaded instance; if the selected bucket is
        // gone, the first folder is used instead.
        for (folder in folderList) {
            val bucketId: Long = folder.bucketId
            if (bucketId == mSelectedFolder?.bucketId) {
                mSelectedFolder = folder
                setupTitleView()
                return
            }
        }

        mSelectedFolder = folderList[0]
        setupTitleView()
    }

    // 相册文件夹选中项发生变化，通知外部View已选中的文件夹
    private fun notifySelectedAlbumFolderChanged() {
        if (mSelectedFolder != null && mAlbumMediaView != null) {
            // Loads media only when there is both a folder and an album view to show it.
            mAlbumMediaView?.loadMediaFromAlbum(mSelectedFolder!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        private const val STATE_FOLDER_UNFOLDED = 0
        private const val STATE_FOLDER_FOLDED = 1

        /**
         * 相册所有媒体文件夹
         */
        internal fun createAllMediaFolder(
            context: Context?
        ): AlbumFolderModel {
            // The all-media folder uses -1 for both IDs, the localized all-media name, an empty
            // path, null, and 0.
            return AlbumFolderModel(
                -1L,
                -1L,
                getAllMediaFolderName(context),
                "",
                null, 0
            )
        }
    }


}
