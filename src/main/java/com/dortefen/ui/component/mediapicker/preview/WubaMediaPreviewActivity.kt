/*
 * Shows a paged, full-screen preview of the media list held in WubaMediaPreviewSpec, with the
 * title and checkbox following the visible page. When the spec allows selection, a
 * SparseBooleanArray keyed by page index records each page's checkbox state, and a running count
 * enforces the maximum. Done merges those states into the spec's selected list and notifies its
 * listener; back and done both fire the close listener and finish. onCreate must run parseIntent
 * before initViews, because setup reads the list, the selectable flag and the current media.
 */
package com.dortefen.ui.component.mediapicker.preview

import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dortefen.ui.R
import com.dortefen.ui.component.actionbar.WubaActionBar
import com.dortefen.ui.component.actionbar.WubaActionButton
import com.dortefen.ui.component.button.WubaButton
import com.dortefen.ui.component.mediapicker.WubaMediaPreviewSpec
import com.dortefen.ui.component.mediapicker.core.MimeType
import com.dortefen.ui.component.mediapicker.core.WubaBaseFragmentActivity
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel
import com.dortefen.ui.utils.WubaStatusBarUtil
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.showToast
import com.dortefen.ui.utils.string
import com.dortefen.ui.utils.tint
import kotlin.math.max
import kotlin.math.min

internal class WubaMediaPreviewActivity : WubaBaseFragmentActivity(), ViewPager.OnPageChangeListener {

    private var mInitSelectedPosition: Int = 0
    /**
     * A value of zero or below turns off the limit check in the checkbox listener.
     */
    private var mMaxSelectedCount: Int = -1
    /**
     * Starts at the size of the incoming selected list and moves by one on each accepted toggle.
     */
    private var mSelectedCount: Int = 0
    private var isSelectable = false

    private var mActionBar: WubaActionBar? = null

    private var mViewPager: ViewPager? = null
    private var mAdapter: MediaPreviewAdapter? = null
    private var mDoneButton: WubaButton? = null

    private var mCheckboxActionButton: WubaActionButton? = null
    private var mCurrMedia: AlbumMediaModel? = null

    private var mAllMediaList = listOf<AlbumMediaModel>()
    private var mSelectedMediaList: List<AlbumMediaModel> = arrayListOf()
    /**
     * Maps page index to checked state and is filled only when selectable; missing keys read as
     * false, so every checkbox shows unchecked otherwise.
     */
    private var mSelectedPositions = SparseBooleanArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.sys_media_picker_preview_page)

        initStatusBarMode()
        parseIntent()
        initViews()
    }

    override fun onPageScrollStateChanged(state: Int) {
        //Nothing
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //Nothing
    }

    override fun onPageSelected(position: Int) {
        // Keeps mCurrMedia on the visible page, since the checkbox listener toggles this item and
        // the title reads its mime type.
        mCurrMedia = mAllMediaList[position]
        updateCheckboxAction()
        setupTitleView()
    }

    private fun initStatusBarMode() {
        WubaStatusBarUtil.setStatusBarColor(this, R.color.sys_media_picker_background_color)
        WubaStatusBarUtil.statusBarLightMode(this)
    }

    private fun parseIntent() {
        isSelectable = WubaMediaPreviewSpec.isSelectable
        mAllMediaList = WubaMediaPreviewSpec.mediaList

        if (isSelectable) {
            //支持选择时
            mSelectedMediaList = WubaMediaPreviewSpec.selectedMediaList.value ?: arrayListOf()
            mSelectedCount = mSelectedMediaList.size
            //初次进入预览时使用当前已选中列表
            mAllMediaList.forEachIndexed { position, item ->
                item.selected = mSelectedMediaList.contains(item)
                //初始化勾选SparseBooleanArray
                mSelectedPositions.put(position, item.selected)
            }

        }

        mMaxSelectedCount = WubaMediaPreviewSpec.maxSelectCount
        // Clamps the requested page into range: with 5 items, 7 becomes 4 and -2 becomes 0.
        mInitSelectedPosition = min(max(0, WubaMediaPreviewSpec.defaultPosition), mAllMediaList.size - 1)

        mCurrMedia = mAllMediaList[mInitSelectedPosition]
    }

    private fun initViews() {
        mActionBar = findViewById(R.id.sys_media_picker_action_bar)
        mViewPager = findViewById(R.id.sys_media_picker_preview_view)
        mDoneButton = findViewById<WubaButton>(R.id.sys_media_picker_done_button)?.apply {
            setOnClickListener {
                donePreview()
            }
        }

        setupActionBar()
        setupTitleView()
        setupViewPager()

    }

    private fun cancelPreview() {
        //close page
        WubaMediaPreviewSpec.onPreviewCloseListener?.onClosePreview(this)
        finish()
    }

    private fun donePreview() {
        //若支持选择进行选择回调
        if (isSelectable) {
            // Works on a copy of the earlier selection, so selected items outside the preview list
            // are kept. Newly checked items are appended in page order, and unchecked ones are
            // removed.
            val selectedMediaList = mSelectedMediaList.toMutableList()
            mAllMediaList.forEachIndexed { index, item ->
                item.selected = mSelectedPositions.get(index, false)
                if (item.selected) {
                    //对已选择列表进行增加
                    if (!selectedMediaList.contains(item)) {
                        selectedMediaList.add(item)
                    }
                } else {
                    selectedMediaList.remove(item)
                }
            }
            // The spec value is written before the callback runs, so the listener and observers of
            // the value see the same list.
            WubaMediaPreviewSpec.selectedMediaList.value = selectedMediaList
            WubaMediaPreviewSpec.onPreviewSelectedListener?.onPreviewSelected(selectedMediaList)
        }

        //close page
        WubaMediaPreviewSpec.onPreviewCloseListener?.onClosePreview(this)
        finish()
    }

    private fun setupActionBar() {
        val actionIconColor = color(this,R.color.sys_media_picker_accent_color)
        
        //back button icon
        val backNavDrawable = drawable(this,R.drawable.sys_actb_common_ic_back)
        val tinted = tint(backNavDrawable, actionIconColor)

        // Back goes through cancelPreview, which fires the close listener but leaves the shared
        // selection unchanged.
        mActionBar?.setBackNavDrawable(tinted)?.setBackNavClickListener {
            cancelPreview()
        }

        //是否支持选择，添加选择checkbox
        if (isSelectable) {
            // Only a selectable preview creates the checkbox, so mCheckboxActionButton stays null
            // otherwise and icon updates do nothing.
            val checkboxButton = WubaActionButton(this)
                .setActionIcon(R.drawable.sys_actb_common_ic_checkbox_normal)
                .setClickListener(mClickedCheckboxAction)
            mCheckboxActionButton = checkboxButton

            mActionBar?.setRightActions(checkboxButton)
        }
    }


    private fun setupTitleView() {
        val position = mViewPager?.currentItem ?: 0
        val total = mAllMediaList.size
        // Any mime type that is not an image is labelled as video. Page index 2 of 10 images reads
        // 图片预览（3/10）.
        val type = if(MimeType.isImage(mCurrMedia?.mimeType)) "图片" else "视频";
        mActionBar?.setCenterTitle("${type}预览（${position + 1}/$total）")
    }

    private fun setupViewPager() {
        mAdapter = MediaPreviewAdapter(supportFragmentManager, mAllMediaList)
        mViewPager?.adapter = mAdapter
        mViewPager?.addOnPageChangeListener(this)
        if (mInitSelectedPosition != 0) {
            // A move to a non-zero page fires onPageSelected, which refreshes the checkbox and
            // title for that page.
            mViewPager?.setCurrentItem(mInitSelectedPosition,false)
        } else {
            //初始位置为0时不会回调onPageSelected，手动刷新勾选状态
            updateCheckboxAction()
        }

    }

    private fun updateCheckboxAction() {
        val position = mViewPager?.currentItem ?: 0
        // The icon follows mSelectedPositions, not the item's selected flag.
        val isSelected = mSelectedPositions.get(position, false)
        if (isSelected) {
            mCheckboxActionButton?.setActionIcon(R.drawable.sys_actb_common_ic_checkbox_selected)
        } else {
            mCheckboxActionButton?.setActionIcon(R.drawable.sys_actb_common_ic_checkbox_normal)
        }
    }


    private val mClickedCheckboxAction = View.OnClickListener { _ ->
        val media = mCurrMedia
        if (media != null) {
            val shouldSelected = !media.selected
            // With a limit of 9 and 9 already chosen, 9 + 1 > 9 shows the toast and leaves
            // everything unchanged. Unchecking skips the limit check.
            if (shouldSelected && mMaxSelectedCount > 0 && mSelectedCount + 1 > mMaxSelectedCount) {
                showToast(this,string(this,R.string.sys_media_picker_album_selected_max))
                return@OnClickListener
            }
            //隐式选择状态
            media.selected = shouldSelected
            //更新勾选状态 SparseBooleanArray
            mSelectedPositions.put(mViewPager?.currentItem ?: 0, shouldSelected)
            //更新当前预览选中数量
            if (shouldSelected) mSelectedCount++ else mSelectedCount--
        }
        updateCheckboxAction()
    }


}
