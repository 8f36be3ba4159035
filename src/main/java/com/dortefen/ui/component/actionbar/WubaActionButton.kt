/*
 * Action bar button that renders a WubaActionItemModel. Assigning actionButtonModel first maps the
 * item type to a display type, then applies the title text and color, the icon from a local
 * resource or a URL, and the badge state. setupAppearanceByType, an override of the base view,
 * shows or hides the icon and title for each display type and sets the title size and top margin.
 * Width and height defaults come from the action bar dimension resources.
 */
package com.dortefen.ui.component.actionbar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import com.dortefen.ui.R
import com.dortefen.ui.component.actionbar.template.WubaActionBarType
import com.dortefen.ui.component.widget.WubaActionView
import com.dortefen.ui.model.WubaActionItemModel
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.toColorInt

class WubaActionButton : WubaActionView<WubaActionButton> {

    var actionButtonModel: WubaActionItemModel? = null
        set(value) {
            value?.let { model ->
                setupDisplayType(model)
                setupTitleAppearance(model)
                setupIconAppearance(model)
                setupBadgeAppearance(model)
            }
            field = value
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun layoutId(): Int = R.layout.sys_actb_action_button

    override fun onAfterInflater() {
        gravity = Gravity.CENTER_VERTICAL // Center children vertically
        // The minimum width uses the same dimension that getDefaultWidth returns, so the button is
        // never laid out narrower than its default.
        minimumWidth = context.dimenOffset(R.dimen.sys_actb_action_min_width)
    }

    private fun setupDisplayType(model: WubaActionItemModel) {
        // Only the three action-button types change the display type. Any other value, e.g.
        // TYPE_SEARCH_BAR (2) or null, keeps the previous display type.
        when (model.itemType) {
            WubaActionBarType.TYPE_ACTION_IMAGE -> {
                // Image
                setDisplayType(TYPE_ICON)
            }

            WubaActionBarType.TYPE_ACTION_IMAGE_TEXT -> {
                // Image Text
                setDisplayType(TYPE_ICON_TEXT)
            }

            WubaActionBarType.TYPE_ACTION_TEXT -> {
                // Text only
                setDisplayType(TYPE_TEXT)
            }

            else -> {}
        }
    }

    private fun setupTitleAppearance(model: WubaActionItemModel) {
        model.itemData?.run {

            title?.let { setActionText(it) }

            // The color is set only when toColorInt yields a value. A string that fails to parse
            // leaves the current text color unchanged.
            titleColor?.toColorInt()?.let {
                setActionTextColor(it)
            }
        }
    }

    private fun setupIconAppearance(model: WubaActionItemModel) {
        model.itemData?.run {

            // Empty strings are skipped. When both imageLocal and imageUrl are set, the local icon
            // is set first, and the URL call then also receives the same local drawable.
            imageLocal?.let {
                if (it.isNotEmpty()) {
                    imageLocal?.let { res ->
                        setActionIcon(context.drawable(res))
                    }
                }
            }

            imageUrl?.let {
                if (it.isNotEmpty()) {
                    imageUrl?.let { url ->
                        setActionIconUrl(url, context.drawable(imageLocal))
                    }
                }
            }
        }
    }

    private fun setupBadgeAppearance(model: WubaActionItemModel) {
        model.itemData?.run {

            // A badgeType of 0 hides the badge. Any other value creates the badge view on first
            // use and then shows it with that type.
            if (badgeType != 0) {
                if (null == badgeView) {
                    badgeView = generateBadgeView()
                }
                badgeView?.visibility = View.VISIBLE
                badgeView?.setBadgeType(badgeType)
            } else {
                badgeView?.visibility = View.GONE
            }

            // Text and colors are applied even to a hidden badge. If no badge view was ever
            // created, because badgeType has always been 0, these calls do nothing.
            badgeText?.let {
                badgeView?.setBadgeText(it)
            }

            badgeTextColor?.toColorInt()?.let {
                badgeView?.setBadgeTextColor(it)
            }

            badgeBgColor?.toColorInt()?.let {
                badgeView?.setBadgeBackgroundColor(it)
            }
        }
    }

    override fun setupAppearanceByType(type: Int?) {
        when (type) {
            // Image only
            TYPE_ICON -> {
                this.visibility = View.VISIBLE
                mIconView?.visibility = View.VISIBLE
                mTitleTextView?.visibility = View.GONE
            }

            // Image and title
            TYPE_ICON_TEXT -> {
                this.visibility = View.VISIBLE
                mIconView?.visibility = View.VISIBLE
                mTitleTextView?.visibility = View.VISIBLE
                // The cast below requires the title's layout params to be
                // RelativeLayout.LayoutParams. Any other params type throws.
                mTitleTextView?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.dimen(R.dimen.sys_caption_1)
                )
                mTitleTextView?.layoutParams =
                    (mTitleTextView?.layoutParams as RelativeLayout.LayoutParams).apply {
                        topMargin = context.dimenOffset(R.dimen.sys_actb_action_multi_centre)
                    }
            }

            // Title only
            TYPE_TEXT -> {
                this.visibility = View.VISIBLE
                mIconView?.visibility = View.GONE
                mTitleTextView?.visibility = View.VISIBLE
                // Text-only mode uses a larger title size and resets the top margin to 0, so the
                // offset from icon-text mode does not carry over when the type changes.
                mTitleTextView?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.dimen(R.dimen.sys_head_6)
                )
                mTitleTextView?.layoutParams =
                    (mTitleTextView?.layoutParams as RelativeLayout.LayoutParams).apply {
                        topMargin = 0
                    }
            }

            else -> {
                // Any unrecognized type, including null, hides the whole button.
                this.visibility = View.GONE
            }
        }
    }

    override fun getDefaultWidth(): Int {
        return context.dimenOffset(R.dimen.sys_actb_action_min_width)
    }

    override fun getDefaultHeight(): Int {
        return context.dimenOffset(R.dimen.sys_actb_height)
    }

}
