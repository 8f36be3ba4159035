/*
 * Builds a bottom-anchored dialog whose content is a vertical, height-capped container holding
 * optional title, content and button children in that order. initContentView creates the
 * container, applies padding and adds whichever child views were stored before it existed. The
 * internal setters store a new view and re-run the matching setup step. Each setup step removes
 * the old child by its fixed id and then inserts the new one at its slot. Padding fields use -1
 * for "not set", and setPadding re-applies them at once if the container exists.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dortefen.ui.R
import com.dortefen.ui.component.dialog.base.WubaBaseDialog
import com.dortefen.ui.component.widget.WubaConstrainedLinearLayout
import com.dortefen.ui.component.widget.WubaRoundDrawable
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset

open class WubaBottomSheet(context: Context) : WubaBaseDialog(context) {

    companion object {
        /**
         * 标题在容器中的索引
         */
        private const val INDEX_CHILD_TITLE = 0

        /**
         * 内容在容器中的索引
         */
        private const val INDEX_CHILD_CONTENT = 1

        /**
         * 按钮在容器中的索引
         */
        private const val INDEX_CHILD_BUTTON = 2
    }

    private var mRootContainer: LinearLayout? = null
    private var mTitleView: View? = null
    private var mContentView: View? = null
    private var mButtonView: View? = null

    /**
     * -1 marks a side with no caller value, so setupPaddingAttrs uses that side's default.
     */
    private var mPaddingLeft = -1
    private var mPaddingTop = -1
    private var mPaddingRight = -1
    private var mPaddingBottom = -1

    override fun initContentView(): View {
        // The cap is the y of getWindowSize minus an offset resource. For example, 2000 px minus a
        // 200 px offset limits the container to 1800 px.
        val maxHeight = getWindowSize().y - dimenOffset(context, R.dimen.sys_dalg_long_text_max_offset)
        val container = WubaConstrainedLinearLayout(context, maxHeight).apply {
            orientation = LinearLayout.VERTICAL
            background = generateBackgroundDrawable()
        }
        mRootContainer = container
        // These two steps must run after mRootContainer is assigned, because both do nothing while
        // it is null. Views and padding set before this point sit in the fields until now.
        setupPaddingAttrs()
        initViews()
        return container
    }

    private fun generateBackgroundDrawable(): Drawable {
        val backgroundColor = color(context, R.color.Secondary_4)
        val cornerRadius = dimen(context, R.dimen.sys_dalg_corner_radius)
        val d = WubaRoundDrawable()
        d.setBackgroundColor(backgroundColor)
        // The first two radii get the resource value and the last two are 0, so only one edge of
        // the background is rounded.
        d.setCornerRadii(cornerRadius, cornerRadius, 0F, 0F)
        return d
    }

    private fun initViews() {
        setupTitleChildView()
        setupContentChildView()
        setupButtonChildView()
    }

    override fun initDialogWindowAttrs() {
        // Each window call is skipped when window is null. The window is pinned to the bottom,
        // spans the full width and wraps its height.
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes = window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        window?.setWindowAnimations(R.style.WubaTheme_Anim_BottomSheet)
    }

    internal fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mPaddingLeft = left
        mPaddingTop = top
        mPaddingRight = right
        mPaddingBottom = bottom
        setupPaddingAttrs()
    }

    /**
     * Left and right default to 0, while top and bottom default to sys_dalg_padding_vertical. For
     * example, setPadding(-1, 8, -1, -1) gives left 0, top 8, right 0 and bottom the vertical
     * default.
     */
    private fun setupPaddingAttrs() {
        mRootContainer?.run {
            val defaultPadding = dimenOffset(context, R.dimen.sys_dalg_padding_vertical)
            setPadding(
                if (mPaddingLeft == -1) 0 else mPaddingLeft,
                if (mPaddingTop == -1) defaultPadding else mPaddingTop,
                if (mPaddingRight == -1) 0 else mPaddingRight,
                if (mPaddingBottom == -1) defaultPadding else mPaddingBottom
            )
        }
    }

    internal fun setTitleChildView(titleView: View) {
        mTitleView = titleView
        setupTitleChildView()
    }

    internal fun setContentChildView(contentView: View) {
        mContentView = contentView
        setupContentChildView()
    }

    internal fun setButtonChildView(buttonView: View) {
        mButtonView = buttonView
        setupButtonChildView()
    }

    /**
     * Removing by id first means repeated calls replace the title rather than stacking copies. The
     * title always goes in at index 0.
     */
    private fun setupTitleChildView() {
        removeChildById(R.id.sys_dalg_title)
        mTitleView?.run {
            id = R.id.sys_dalg_title
            mRootContainer?.addView(this, INDEX_CHILD_TITLE)
        }
    }

    private fun setupContentChildView() {
        removeChildById(R.id.sys_dalg_content)
        mContentView?.run {
            id = R.id.sys_dalg_content
            // The slot depends on whether a title view is stored: 1 after a title, otherwise 0 at
            // the top.
            val index = if (mTitleView != null) 1 else 0
            mRootContainer?.addView(this, index)
        }
    }

    private fun setupButtonChildView() {
        removeChildById(R.id.sys_dalg_button)
        mButtonView?.run {
            id = R.id.sys_dalg_button
            // The old button was just removed, so childCount counts only the title and content.
            // With content only, the count is 1 and the index is 1. With both, it is min(2, 2), so
            // 2.
            val index = (mRootContainer?.childCount ?: 0).coerceAtMost(INDEX_CHILD_BUTTON)
            mRootContainer?.addView(this, index)
        }
    }

    /**
     * Does nothing when no child with this id is found or the container is not built yet.
     */
    private fun removeChildById(id: Int) {
        val targetChild: View? = mRootContainer?.findViewById(id)
        targetChild?.run { mRootContainer?.removeView(this) }
    }
}
