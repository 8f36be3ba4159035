/*
 * Shows one bottom-bar entry built from a WubaBottomItemModel, adding a subtitle line and a fourth
 * "title plus subtitle" display type to the shared action view. Assigning bottomItemModel maps the
 * item type to a display type, then pushes title, subtitle, icon and badge data into the inflated
 * views. The display type is either set explicitly or worked out in calcActionType from which of
 * icon, title and subtitle are present. That type picks one of four appearance routines, which set
 * visibility, gravity, sizes and colors; with no type the whole view is hidden. For the
 * title-plus-subtitle type, the view also derives inner padding from the title's position when the
 * base class gives none.
 */
package com.dortefen.ui.component.bottombar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortefen.ui.R
import com.dortefen.ui.component.bottombar.model.WubaBottomItemModel
import com.dortefen.ui.component.bottombar.model.WubaBottomItemType
import com.dortefen.ui.component.widget.WubaActionView
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.toColorInt

class WubaBottomItemView : WubaActionView<WubaBottomItemView> {

    /**
     * Bound in onAfterInflater, so it stays null until the layout has been inflated; every use
     * goes through a safe call.
     */
    private var mSubTitleView: TextView? = null

    /**
     * The subtitle is kept apart from the view so that isDisplaySubTitle can judge it even while
     * mSubTitleView is null.
     */
    private var mSubTitleText: CharSequence? = null

    /**
     * This is written only when the type is 4 at the moment of the call, so it can stay null even
     * after a color was passed in.
     */
    private var mSubTitleTextColor: Int? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun layoutId(): Int {
        return R.layout.sys_botm_action_item
    }

    override fun onAfterInflater() {
        // This lookup relies on the layout from layoutId containing this id.
        mSubTitleView = findViewById(R.id.sys_botm_item_sub_title)
    }

    /**
     * The text is stored as well as shown, then the display type is flagged as changed, because a
     * non-empty subtitle can move a text-only item to type 4 in calcActionType.
     */
    fun setSubTitleText(text: CharSequence): WubaBottomItemView {
        mSubTitleText = text
        mSubTitleView?.text = text
        notifyDisplayTypeChanged()
        return this
    }

    fun setSubTitleTextColor(color: Int): WubaBottomItemView {
        // The color is stored and applied only while the current action type is 4. For any other
        // type, or when no type can be worked out, the call changes nothing.
        calcActionType()?.let {
            // 4: 主副标题样式
            if (it == TYPE_MULTI_TEXT) {
                mSubTitleTextColor = color
                mSubTitleView?.setTextColor(color)
            }
        }
        return this
    }

    /**
     * A null value skips every setup step and only clears the field, so whatever was last shown
     * stays on screen.
     */
    var bottomItemModel: WubaBottomItemModel? = null
        set(value) {
            if (value != null) {
                // The display type is set first. setSubTitleTextColor, called from the subtitle
                // step, checks calcActionType, which returns mDisplayType whenever that is
                // non-null.
                setupDisplayType(value)
                setupTitleAppearance(value)
                setupSubTitleAppearance(value)
                setupIconAppearance(value)
                setupBadgeAppearance(value)
            }
            field = value
        }

    // 将 item 类型映射为展示类型：1 图标，2 文字，3 图标+文字，4 主副标题
    private fun setupDisplayType(item: WubaBottomItemModel) {
        when (item.itemType) {
            WubaBottomItemType.TYPE_TEXT -> {
                setDisplayType(TYPE_TEXT)
            }
            WubaBottomItemType.TYPE_ICON -> {
                setDisplayType(TYPE_ICON)
            }
            WubaBottomItemType.TYPE_ICON_TEXT -> {
                setDisplayType(TYPE_ICON_TEXT)
            }
            WubaBottomItemType.TYPE_TITLE_SUBTITLE -> {
                setDisplayType(TYPE_MULTI_TEXT)
            }

        }
    }

    private fun setupTitleAppearance(item: WubaBottomItemModel) {
        // Items without itemData keep their current title.
        val itemModel = item.itemData ?: return
        itemModel.title?.let {
            setActionText(it)
        }
        itemModel.titleColor?.let {
            // If toColorInt yields null for the string, the color step is skipped and the existing
            // title color stays.
            it.toColorInt()?.also { titleColor ->
                setActionTextColor(titleColor)
            }
        }
    }

    private fun setupSubTitleAppearance(item: WubaBottomItemModel) {
        val itemModel = item.itemData ?: return
        itemModel.subTitle?.let {
            setSubTitleText(it)
        }
        itemModel.subTitleColor?.let {
            it.toColorInt()?.also { subTitleColor ->
                setSubTitleTextColor(subTitleColor)
            }
        }
    }

    private fun setupIconAppearance(item: WubaBottomItemModel) {
        val itemModel = item.itemData ?: return
        // Three sources are applied in order: the local resource, then imageDrawable, then
        // imageUrl. A later source can replace the icon set by an earlier one.
        itemModel.imageLocal?.let {
            if (it.isNotEmpty()) {
                setActionIcon(drawable(context, it))
            }
        }
        itemModel.imageDrawable?.let {
            setActionIcon(it)
        }
        itemModel.imageUrl?.let {
            if (it.isNotEmpty()) {
                // The local image name is passed again here, as the second argument of the URL
                // load.
                setActionIconUrl(it, drawable(context, itemModel.imageLocal))
            }
        }
    }

    private fun setupBadgeAppearance(item: WubaBottomItemModel) {
        val itemModel = item.itemData ?: return

        // 仅当配置了 badgeType 时才展示 badgeView，否则隐藏
        if (itemModel.badgeType != 0) {
            if (badgeView == null) {
                badgeView = generateBadgeView()
            }
            badgeView?.visibility = View.VISIBLE
            badgeView?.setBadgeType(itemModel.badgeType)
        } else {
            badgeView?.visibility = View.GONE
        }

        // These run whatever the badgeType. If no badge view was ever created they do nothing, and
        // if one exists but is hidden they still update it.
        itemModel.badgeText?.let {
            badgeView?.setBadgeText(it)
        }
        itemModel.badgeTextColor?.let {
            it.toColorInt()?.also { badgeTextColor ->
                badgeView?.setBadgeTextColor(badgeTextColor)
            }
        }
        itemModel.badgeBgColor?.let {
            it.toColorInt()?.also { badgeBgColor ->
                badgeView?.setBadgeBackgroundColor(badgeBgColor)
            }
        }
    }

    override fun getInnerPadding(): Pair<Int?, Int?>? {
            // A padding value from the base class always wins. Only when it returns null is a
            // value computed here, and only for type 4; other types return null.
            var paddingPair = super.getInnerPadding()
            if (paddingPair == null) {
                calcActionType()?.let {
                    when (it) {
                        TYPE_MULTI_TEXT -> paddingPair = calcMultiTextTypeInnerPadding()
                    }
                }
            }

            return paddingPair
        }

    override fun calcTextTypeInnerPadding(width: Int, height: Int): Pair<Int, Int> {
        // Top is the title's top edge and end is the gap to its right edge. For example, width 200
        // with the title ending at 150 gives end 50.
        val top: Int = mTitleTextView?.top ?: 0
        val end: Int = width - (mTitleTextView?.right ?: 0)
        return Pair(top, end)
    }

    private fun calcMultiTextTypeInnerPadding(): Pair<Int, Int> {
        // Before the first layout pass width is 0, so the minimum item width from resources stands
        // in. The shadowing local then feeds the same top and end arithmetic as the single-text
        // case.
        val width = if (width > 0) width else getDefaultWidth()
        val top: Int = mTitleTextView?.top ?: 0
        val end: Int = width - (mTitleTextView?.right ?: 0)
        return Pair(top, end)
    }

    override fun calcActionType(): Int? {
        return when {
            // An explicit display type beats inference. When inferring, an icon takes precedence
            // over a subtitle, so icon plus title plus subtitle gives 3, not 4.
            mDisplayType != null -> {
                mDisplayType
            }
            isDisplayIcon() && isDisplayText() -> {
                TYPE_ICON_TEXT
            }
            isDisplayIcon() -> {
                TYPE_ICON
            }
            // Type 4 needs both title text and a non-empty subtitle. A subtitle with no title
            // falls through to null.
            isDisplayText() && isDisplaySubTitle() -> {
                TYPE_MULTI_TEXT
            }
            isDisplayText() -> {
                TYPE_TEXT
            }
            else -> {
                null
            }
        }
    }

    private fun isDisplaySubTitle(): Boolean {
        return !mSubTitleText.isNullOrEmpty()
    }

    override fun getDefaultWidth(): Int {
        return dimenOffset(context, R.dimen.sys_botm_item_min_width)
    }

    override fun getDefaultHeight(): Int {
        return dimenOffset(context, R.dimen.sys_botm_height)
    }

    override fun setupAppearanceByType(type: Int?) {
        // Any type outside the four, including null when nothing is shown, hides the whole item.
        when (type) {
            TYPE_ICON_TEXT -> setupIconTextTypeAppearance()
            TYPE_ICON -> setupIconTypeAppearance()
            TYPE_TEXT -> setupTextTypeAppearance()
            TYPE_MULTI_TEXT -> setupMultiTextTypeAppearance()
            else -> visibility = View.GONE
        }
    }

    private fun setupIconTextTypeAppearance() {
        // Icon above label, centered. The title takes the label size and FontColor_2, sitting a
        // fixed margin below the icon.
        gravity = Gravity.CENTER
        visibility = View.VISIBLE
        // resource visibility
        mIconView?.visibility = View.VISIBLE
        mTitleTextView?.visibility = View.VISIBLE
        mSubTitleView?.visibility = View.GONE

        val iconSize = dimenOffset(context, R.dimen.sys_botm_action_icon_size)
        mIconView?.layoutParams = mIconView?.layoutParams?.apply {
            width = iconSize
            height = iconSize
        }
        mTitleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_label_size))
        mTitleTextView?.setTextColor(color(context, R.color.FontColor_2))
        // The cast requires the title's parent in the layout to be a RelativeLayout.
        mTitleTextView?.layoutParams =
            (mTitleTextView?.layoutParams as RelativeLayout.LayoutParams).apply {
                topMargin = dimenOffset(context, R.dimen.sys_actb_action_multi_centre)
            }
    }

    private fun setupIconTypeAppearance() {
        // The icon is shown alone, start-aligned, at the larger single-icon size.
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        visibility = View.VISIBLE
        // resource visibility
        mIconView?.visibility = View.VISIBLE
        mTitleTextView?.visibility = View.GONE
        mSubTitleView?.visibility = View.GONE

        val iconSize = dimenOffset(context, R.dimen.sys_botm_action_single_icon_size)
        mIconView?.layoutParams = mIconView?.layoutParams?.apply {
            width = iconSize
            height = iconSize
        }
    }

    private fun setupTextTypeAppearance() {
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        visibility = View.VISIBLE
        // resource visibility
        mIconView?.visibility = View.GONE
        mTitleTextView?.visibility = View.VISIBLE
        mSubTitleView?.visibility = View.GONE

        // This shares title size, color and zero top margin with type 4. Here the subtitle is
        // hidden; the zero margin undoes the offset left by the icon-plus-text style.
        mTitleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_head_3))
        mTitleTextView?.setTextColor(color(context, R.color.FontColor_1))
        mTitleTextView?.layoutParams =
            (mTitleTextView?.layoutParams as RelativeLayout.LayoutParams).apply {
                topMargin = 0
            }
    }

    private fun setupMultiTextTypeAppearance() {
        // The icon is hidden, and the title and subtitle are shown start-aligned. Only the title
        // is restyled here; the subtitle keeps the color set through setSubTitleTextColor.
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        visibility = View.VISIBLE
        // resource visibility
        mIconView?.visibility = View.GONE
        mTitleTextView?.visibility = View.VISIBLE
        mSubTitleView?.visibility = View.VISIBLE

        mTitleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_head_3))
        mTitleTextView?.setTextColor(color(context, R.color.FontColor_1))
        mTitleTextView?.layoutParams =
            (mTitleTextView?.layoutParams as RelativeLayout.LayoutParams).apply {
                topMargin = 0
            }
    }
}
