/*
 * Renders one tab as a vertical, centered LinearLayout whose title, subtitle and icon child views
 * are built from the bound WubaTab and styled from the owning WubaTabSegment. Assigning tab runs
 * update(), which creates each child the first time it is needed, appends it in that order and
 * keeps it afterwards. A click selects the bound tab, and setSelected pushes the view's selected
 * state down to the children and the arrow drawable. After a tab's selection changes,
 * updateSelectAppearance restyles text sizes, the subtitle background and the arrow frame; reset
 * prepares the view for reuse.
 */
package com.dortefen.ui.component.tab

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.ui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.component.widget.WubaRoundDrawable
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.drawable

/**
 * @description tab 实际的视图
 */
internal class WubaTabView(
    context: Context,
    private val tabSegment: WubaTabSegment
) : LinearLayout(context) {

    /**
     * Each child stays null until a tab first needs it; once created it is never removed, only
     * refreshed or, for the icon, hidden.
     */
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null

    /**
     * 尾部箭头
     */
    private var rightDrawable: Drawable? = null

    /**
     * update runs only when the new tab is not equal to the old one, so reassigning the same tab
     * does not refresh the children.
     */
    var tab: WubaTab? = null
        set(value) {
            if (field != value) {
                field = value
                update()
            }
        }

    init {
        isClickable = true
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    /**
     * Runs the normal click handling first; when a tab is bound it also selects that tab and
     * reports the click as handled whatever super returned.
     */
    override fun performClick(): Boolean {
        val handled = super.performClick()
        tab?.let {
            it.select()
            return true
        }
        return handled
    }

    /**
     * The selected-plus-checked state matches the first entry added in createDefaultRightDrawable
     * (up arrow), and the empty array falls through to the down arrow. The title shows only the
     * frame picked in updateRightDrawableAppearance, so the visible arrow changes only when that
     * method runs again.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        titleView?.isSelected = selected
        subTitleView?.isSelected = selected
        iconView?.isSelected = selected
        rightDrawable?.state = if (selected) {
            intArrayOf(android.R.attr.state_selected, android.R.attr.state_checked)
        } else {
            intArrayOf()
        }
    }

    /**
     * Int.MAX_VALUE shr 1 is 1073741823, the largest size a MeasureSpec holds, so children
     * measured with wrap_content take their natural width instead of an unbounded spec.
     */
    public override fun onMeasure(origWidthMeasureSpec: Int, origHeightMeasureSpec: Int) {
        // 宽度未指定时，按最大可用宽度的 AT_MOST 测量
        val newWidthMeasureSpec: Int = if (MeasureSpec.getMode(origWidthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            MeasureSpec.makeMeasureSpec((Int.MAX_VALUE shr 1), MeasureSpec.AT_MOST)
        } else {
            origWidthMeasureSpec
        }
        super.onMeasure(newWidthMeasureSpec, origHeightMeasureSpec)
    }

    /**
     * 重置 view
     */
    internal fun reset() {
        // Clearing tab runs update with no tab, which leaves the title and subtitle text as they
        // were and hides the icon view; setting isSelected goes through the setSelected override.
        tab = null
        isSelected = false
    }

    /**
     * Null or empty tab values skip their section and leave any existing view untouched; only the
     * icon view's visibility is recalculated on every call.
     */
    internal fun update() {
        val title = tab?.title

        var hasIcon = false
        var visibility = View.VISIBLE
        if (!title.isNullOrEmpty()) {
            if (titleView == null) {
                titleView = generateTitleView().apply {
                    addView(this)
                }
            }
            titleView?.text = title

            // A drawable supplied by the tab wins over the default arrow; its state is synced to
            // this view's selection before a frame is picked.
            if (tab != null && tab!!.rightDrawableVisible) {
                // 需要显示右侧的箭头
                rightDrawable = tab?.rightDrawable ?: createDefaultRightDrawable()
                rightDrawable?.state = if (isSelected) {
                    intArrayOf(android.R.attr.state_selected, android.R.attr.state_checked)
                } else {
                    intArrayOf()
                }
                updateRightDrawableAppearance()
                titleView?.compoundDrawablePadding =
                    context.dimenOffset(R.dimen.sys_victrl_tab_right_drawable_padding)
            } else {
                // Clearing the compound drawables removes an arrow left by an earlier tab.
                rightDrawable = null
                titleView?.setCompoundDrawables(null, null, null, null)
            }

            updateTitleAppearance()
        }

        val subTitle = tab?.subTitle
        if (!subTitle.isNullOrEmpty()) {
            if (subTitleView == null) {
                subTitleView = generateSubTitleView().apply {
                    addView(this)
                }
            }
            subTitleView?.text = subTitle
            updateSubTitleAppearance()
        }

        val icon = tab?.icon
        if (icon != null) {
            if (iconView == null) {
                iconView = generateIconView().apply {
                    addView(this)
                }
            }
            iconView?.setImageDrawable(icon)
            hasIcon = true
        }

        // A remote icon reuses the same ImageView as a local icon; the placeholder is shown only
        // when no local icon exists.
        val iconUrl = tab?.iconUrl
        if (!iconUrl.isNullOrEmpty()) {
            if (iconView == null) {
                iconView = generateIconView().apply {
                    addView(this)
                }
            }

            iconView?.let {
                if (icon == null) {
                    // 没有设置默认 icon，则先展示占位图
                    it.setImageDrawable(context.drawable(R.drawable.sys_ic_placeholder))
                }

                val imageWidth = context.dimenOffset(R.dimen.sys_victrl_tab_icon_width)
                // When getImageEngine returns null, no load starts and the local icon or
                // placeholder stays.
                WubaUIComponent.getImageEngine()?.loadImage(
                    it,
                    Uri.parse(tab?.iconUrl),
                    imageWidth
                )
            }

            hasIcon = true
        }

        // With neither icon nor iconUrl, the icon view is GONE so it takes no space in the column.
        if (!hasIcon) {
            visibility = View.GONE
        }
        iconView?.visibility = visibility
    }

    private fun generateTitleView(): TextView {
        return TextView(context).apply {
            maxLines = 1
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
            text = tab?.title
            // The segment's title color is applied only when the view is created; update does not
            // reapply it.
            setTextColor(tabSegment.tabTitleTextColor)
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
    }

    private fun updateTitleAppearance() {
        tab?.let {
            // Selection is read from the tab itself, not from this view. Example: unselected tab,
            // tabTitleTextSize null, arrow visible gives sys_head_6; without the arrow it gives
            // sys_head_5.
            val textSize = when {
                it.isSelected() -> {
                    tabSegment.tabTitleSelectedTextSize
                }
                else -> {
                    tabSegment.tabTitleTextSize
                }
            }

            // 标题字号优先级
            // 外部设置 > 有右侧箭头时的 title 字号 > 正常情况下的 title 字号
            val targetTextSize = textSize ?: if (tab?.rightDrawableVisible == true) {
                context.dimen(R.dimen.sys_head_6)
            } else {
                context.dimen(R.dimen.sys_head_5)
            }

            // Both segment sizes and dimen values are passed as pixels.
            titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize)
        }
    }

    private fun generateSubTitleView(): TextView {
        return TextView(context).apply {
            // Minimum height, padding and top margin all come from dimens, which keeps room for
            // the pill background added when selected.
            minHeight = context.dimenOffset(R.dimen.sys_victrl_tab_subtitle_min_height)
            maxLines = 1
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
            text = tab?.subTitle
            includeFontPadding = false
            setTextColor(tabSegment.tabSubTitleTextColor)
            context.run {
                val paddingHorizontal = dimenOffset(R.dimen.sys_victrl_tab_subtitle_horizontal_padding)
                val paddingVertical = dimenOffset(R.dimen.sys_victrl_tab_subtitle_vertical_padding)
                setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
            }

            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

            context.run {
                params.topMargin = dimenOffset(R.dimen.sys_victrl_tab_subtitle_margin_top)
            }

            layoutParams = params
        }
    }

    private fun updateSubTitleAppearance() {
        tab?.let {
            val textSize = when {
                it.isSelected() -> {
                    tabSegment.tabSubTitleSelectedTextSize
                }
                else -> {
                    tabSegment.tabSubTitleTextSize
                }
            }

            // 副标题默认字号是 sys_caption_1
            val targetTextSize = textSize ?: context.dimen(R.dimen.sys_caption_1)

            subTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize)

            // A selected tab's subtitle gets a pill-shaped background whose corner radius is half
            // its height; unselected removes it.
            if (it.isSelected()) {
                val subTitleBackground = WubaRoundDrawable()
                subTitleBackground.setBackgroundColor(
                    context.color(R.color.sys_victrl_tab_subtitle_background_color)
                )
                subTitleBackground.setCornerRadiusHalfOfHeight(true)
                subTitleView?.background = subTitleBackground
            } else {
                subTitleView?.background = null
            }
        }
    }

    private fun generateIconView(): ImageView {
        return ImageView(context).apply {
            val iconWidth = context.dimenOffset(R.dimen.sys_victrl_tab_icon_width)
            val iconHeight = context.dimenOffset(R.dimen.sys_victrl_tab_icon_height)
            layoutParams = LayoutParams(iconWidth, iconHeight)

            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    /**
     * StateListDrawable takes the first entry whose state spec matches, so the
     * selected-plus-checked entry must come before the empty catch-all, or the up arrow would
     * never show.
     */
    private fun createDefaultRightDrawable(): Drawable {
        // 添加右侧的下箭头
        val arrowDownDrawable: StateListDrawable = StateListDrawable().apply {
            val downDrawable = context.drawable(R.drawable.sys_victrl_arrow_expend)
            val upDrawable = context.drawable(R.drawable.sys_victrl_arrow_packup)
            addState(
                intArrayOf(android.R.attr.state_selected, android.R.attr.state_checked),
                upDrawable
            )
            addState(
                intArrayOf(),
                downDrawable
            )
        }
        return arrowDownDrawable
    }

    private fun updateRightDrawableAppearance() {
        // Does nothing when no arrow is set, so it can be called from updateSelectAppearance
        // regardless of the tab's arrow setting.
        rightDrawable?.let {
            val iconDrawable = getCurrentRightDrawable(it)

            // 默认大小在 R 文件中设置
            val width = tab?.rightDrawableWidth ?: context.dimenOffset(R.dimen.sys_victrl_tab_right_drawable_width)
            val height = tab?.rightDrawableHeight ?: context.dimenOffset(R.dimen.sys_victrl_tab_right_drawable_height)
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first;
            // bounds set on a StateListDrawable pass to its current child.
            it.setBounds(0, 0, width, height)

            titleView?.setCompoundDrawables(
                null,
                null,
                iconDrawable,
                null
            )
        }
    }

    /**
     * Returns the frame for the current state so the title draws a plain drawable; any other
     * drawable is returned as is.
     */
    private fun getCurrentRightDrawable(rawDrawable: Drawable): Drawable {
        return if (rawDrawable is StateListDrawable) {
            rawDrawable.current
        } else {
            rawDrawable
        }
    }

    /**
     * 更新选中状态的样式
     */
    internal fun updateSelectAppearance() {
        // Only restyles views that already exist; it creates no children and does not change text
        // or icons.
        updateTitleAppearance()
        updateSubTitleAppearance()
        updateRightDrawableAppearance()
    }
}
