/*
 * Builds a bottom bar from a model: non-button items become a row of action views chained left to
 * right with RelativeLayout rules, and button items go into a horizontal LinearLayout container.
 * That container sits either at the right edge or after the last action. Assigning bottomBarModel
 * sets leftActions, then rightButtons, then the background and divider. Each side rebuilds its own
 * views and then re-links its layout params to the other side. Whether the first left item is a
 * text or icon item decides where the buttons go and how wide they are. Public addView calls
 * throw, so children reach the bar through super.addView from inside the class.
 */
package com.dortefen.ui.component.bottombar

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat

import com.dortefen.ui.R
import com.dortefen.ui.component.badge.IBadgeViewObserver
import com.dortefen.ui.component.badge.WubaBadgeView
import com.dortefen.ui.component.bottombar.model.WubaBottomBarModel
import com.dortefen.ui.component.bottombar.model.WubaBottomItemModel
import com.dortefen.ui.component.bottombar.model.WubaBottomItemType
import com.dortefen.ui.component.button.WubaButton
import com.dortefen.ui.component.divider.WubaDivider
import com.dortefen.ui.component.widget.WubaActionView
import com.dortefen.ui.component.widget.WubaActionView.BadgeAttachment
import com.dortefen.ui.component.widget.WubaActionView.BadgeParentView
import com.dortefen.ui.component.widget.WubaRoundDrawable
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.dp2px
import com.dortefen.ui.utils.toColorInt
import com.dortefen.ui.utils.windowSize

import kotlin.math.max

/**
 * <b>Description:</b><br>
 * 底部bar
 */
class WubaBottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), IBadgeViewObserver, BadgeParentView {

    /**
     * Views for the current left actions, kept so that they can be removed, re-laid-out and
     * chained by id on the next rebuild.
     */
    private var leftActionViews: MutableList<WubaBottomItemView> = ArrayList()
    /**
     * Badge views returned by the badge attachment for each left action; they are tracked so that
     * they can be removed with their actions and brought to the front after rebuilds.
     */
    private var leftBadgeViews: MutableList<WubaBadgeView> = ArrayList()
    private var actionItemWidth: Int? = null
    /**
     * Holds the button views; it is null while there are no right buttons and is recreated on
     * every rightButtons assignment, so its generated id changes each time.
     */
    private var rightButtonContainer: LinearLayout? = null
    /**
     * Gap between adjacent buttons; it is used both as each later button's left margin and in the
     * container-width sum, so the two stay equal.
     */
    private var buttonInnerSpace = 0
    private var leftIconItemSpace = 0
    private var mBadgeAttachment: BadgeAttachment? = null
    private var mDividerView: WubaDivider? = null
    private var mOnClickBottomBarListener: OnClickBottomBarListener? = null

    /**
     * Created lazily with this bar as its parent, so badge handling costs nothing until an action
     * or badge callback needs it.
     */
    private val badgeAttachment: BadgeAttachment?
        get() {
            if (mBadgeAttachment == null) {
                mBadgeAttachment = BadgeAttachment(this)
            }
            return mBadgeAttachment
        }

    init {
        init()
    }

    /**
     * Spacing is read once at construction; setupDefaultAppearance runs after RelativeLayout's
     * constructor has applied any background from XML attributes, so that background is kept.
     */
    private fun init() {
        buttonInnerSpace =
            context.dimenOffset(R.dimen.sys_botm_button_inter_space)
        leftIconItemSpace =
            context.dimenOffset(R.dimen.sys_botm_icon_item_space)
        setupDefaultAppearance()
    }

    private fun setupDefaultAppearance() {
        if (background == null) {
            setBackgroundColor(context.color(R.color.Secondary_4))
        }
    }

    /**
     * A bar measured with wrap_content or in an unbounded parent is forced to the fixed bar
     * height; only an EXACTLY height from the parent is honored.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        if (heightSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                context.dimenOffset(
                    R.dimen.sys_botm_height
                ), MeasureSpec.EXACTLY
            )
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * @param onClickBottomBarListener 设置点击事件监听
     */
    fun setOnClickBottomBarListener(onClickBottomBarListener: OnClickBottomBarListener?) {
        mOnClickBottomBarListener = onClickBottomBarListener
    }

    /**
     * The divider is created only on the first true and is never removed afterwards; false or null
     * hides it if it already exists. Returns this for chaining.
     */
    fun setDividerVisible(visible: Boolean?): WubaBottomBar {
        if (visible == true && mDividerView == null) {
            mDividerView = WubaDivider(context)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            params.addRule(ALIGN_PARENT_TOP, TRUE)
            // Added through super.addView because this class's own addView overloads throw.
            super.addView(mDividerView, -1, params)
        }
        if (mDividerView != null) {
            mDividerView!!.visibility = if (visible == true) VISIBLE else GONE
        }
        return this
    }

    /**
     * Setting null clears both button sides but leaves the current background and divider
     * untouched. Left actions are rebuilt before buttons, so the button rebuild can re-link the
     * left views to the new container.
     */
    var bottomBarModel: WubaBottomBarModel? = null
        set(bottomBarModel) {
            field = bottomBarModel
            leftActions = bottomBarModel?.left
            rightButtons = bottomBarModel?.right
            bottomBarModel?.let { setupBottomBar(it) }
        }

    private fun setupBottomBar(bottomBarModel: WubaBottomBarModel) {
        // A color string that toColorInt cannot turn into an Int is skipped, so the existing
        // background stays.
        bottomBarModel.bottomBarBgColor?.toColorInt()?.also(::setBackgroundColor)
        // Any showSepLine value other than 1 hides the divider.
        setDividerVisible(bottomBarModel.showSepLine == 1)
    }

    /**
     * 设置左侧按钮组（非button item）
     */
    var leftActions: List<WubaBottomItemModel>? = null
        set(leftActions) {
            // Button items are dropped here, so the same full item list can be given to both
            // leftActions and rightButtons and each keeps its own part.
            val itemModels = leftActions?.filterNot { WubaBottomItemType.isButtonItem(it) }
            field = itemModels
            setupLeftActions(itemModels)
        }

    /**
     * 设置右侧按钮组（button item）
     */
    var rightButtons: List<WubaBottomItemModel>? = null
        set(rightButtons) {
            // Keeps only button items, the mirror of the leftActions filter.
            val rightActions = rightButtons?.filter { WubaBottomItemType.isButtonItem(it) }
            field = rightActions
            setupRightButtons(rightActions)
        }

    /**
     * Click handlers capture the item's index and model but read the listener at click time, so a
     * listener set later still receives the clicks. Badges are brought to the front last because
     * views added later would otherwise be drawn over them.
     */
    private fun setupLeftActions(leftActions: List<WubaBottomItemModel>?) {
        if (leftActions != null) {
            val items: MutableList<WubaBottomItemView> = ArrayList()
            for ((index, action) in leftActions.withIndex()) {
                val itemView = WubaBottomItemView(context)
                itemView.bottomItemModel = action
                itemView.setOnClickListener {
                    mOnClickBottomBarListener?.onClickAction(index, action)
                }
                items.add(itemView)
            }
            addLeftActionsToRoot(items)
            setupPaddingAttr()
        } else {
            removeAllLeftActions()
        }
        bringAllBadgeViewToFront()
    }

    /**
     * Each item gets a generated id before its params are built, because the next item's RIGHT_OF
     * rule refers to the previous id. updateRightButtonParams runs on each pass so that an
     * existing button container can follow the new last action.
     */
    private fun addLeftActionsToRoot(leftActions: List<WubaBottomItemView>) {
        removeAllLeftActions()
        if (leftActions.isNotEmpty()) {
            var lastActionId = -1
            for ((index, itemView) in leftActions.withIndex()) {
                itemView.id = generateViewId()
                val llParams = generateLeftActionItemParams(itemView, index, lastActionId)
                super.addView(itemView, -1, llParams)
                val badgeView = badgeAttachment?.reattachBadgeViewToParent(itemView)
                if (badgeView != null) {
                    leftBadgeViews.add(badgeView)
                }
                itemView.setBadgeViewObserver(this)
                leftActionViews.add(itemView)
                lastActionId = itemView.id
                updateRightButtonParams()
            }
        }
    }

    /**
     * Removes the views from this layout and swaps in fresh lists; the old view objects are not
     * reused.
     */
    private fun removeAllLeftActions() {
        for (actionView in leftActionViews) {
            removeView(actionView)
        }
        leftActionViews = ArrayList()
        for (badgeView in leftBadgeViews) {
            removeView(badgeView)
        }
        leftBadgeViews = ArrayList()
    }

    /**
     * bringChildToFront also reorders the children, so the badges end up last in the drawing
     * order.
     */
    private fun bringAllBadgeViewToFront() {
        for (badgeView in leftBadgeViews) {
            bringChildToFront(badgeView)
        }
    }

    /**
     * Rebuilds every action's params after the button container changes, so that the last action's
     * LEFT_OF rule points at the new container id.
     */
    private fun updateLeftActionParams() {
        for ((index, actionView) in leftActionViews.withIndex()) {
            actionView.layoutParams =
                generateLeftActionItemParams(
                    actionView, index, if (index > 0) leftActionViews[index - 1].id else null
                )
        }
    }

    /**
     * The first item aligns to the parent's left, middle items go RIGHT_OF the previous one, and
     * the last item also goes RIGHT_OF the previous one. When the buttons sit on the right, the
     * last item is also kept LEFT_OF the container with a gap. An item after an icon item gets the
     * extra icon spacing.
     */
    private fun generateLeftActionItemParams(
        itemView: WubaBottomItemView,
        index: Int,
        lastItemId: Int?
    ): LayoutParams {
        val llParams = LayoutParams(
            actionItemWidth ?: calcActionItemWidth(itemView),
            LayoutParams.MATCH_PARENT
        )
        val first = index == 0
        // The count comes from the filtered leftActions field, not from the view list, so the two
        // must be rebuilt together.
        val last = index == (leftActions?.size ?: 0) - 1
        if (first) {
            llParams.addRule(ALIGN_PARENT_LEFT, TRUE)
        } else if (isAfterIconItem(index)) {
            llParams.leftMargin = leftIconItemSpace
        }
        if (last) {
            if (lastItemId != null) {
                llParams.addRule(RIGHT_OF, lastItemId)
            }
            if (isButtonRightSide()) {
                if (rightButtonContainer != null) {
                    llParams.addRule(LEFT_OF, rightButtonContainer!!.id)
                }
                llParams.rightMargin = context.dimenOffset(
                    R.dimen.sys_botm_button_left_space
                )
            }
        }
        if (!first && !last && lastItemId != null) {
            llParams.addRule(RIGHT_OF, lastItemId)
        }
        return llParams
    }

    private fun calcActionItemWidth(itemView: WubaBottomItemView): Int {
        val actionType = itemView.calcActionType()
        // action type 3 takes the fixed item width, the rest wrap their content
        return if (actionType == WubaActionView.TYPE_ICON_TEXT) {
            context.dimenOffset(R.dimen.sys_botm_action_item_width)
        } else {
            LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * True only for an index from 1 to size-1 whose previous model is an icon item. For example,
     * with items [icon, text], index 1 returns true and index 0 returns false.
     */
    private fun isAfterIconItem(index: Int): Boolean {
        val size = leftActions?.size ?: 0
        if (size == 0) {
            return false
        }
        if (1 <= index && size > index) {
            return WubaBottomItemType.isIconItem(leftActions?.get(index - 1))
        }
        return false
    }

    /**
     * Padding is set before the buttons are added, and the left padding depends on the current
     * first left action.
     */
    private fun setupRightButtons(rightButtons: List<WubaBottomItemModel>?) {
        if (rightButtons != null) {
            val buttons: MutableList<WubaButton> = ArrayList()
            for ((index, button) in rightButtons.withIndex()) {
                val buttonView = generateRightButtonView(button, index, rightButtons.size)
                buttonView.setOnClickListener { v: View? ->
                    if (mOnClickBottomBarListener != null) {
                        mOnClickBottomBarListener!!.onClickButton(index, button)
                    }
                }
                buttons.add(buttonView)
            }
            setupPaddingAttr()
            addRightButtonsToRoot(buttons)
        } else {
            removeAllRightButtons()
        }
        bringAllBadgeViewToFront()
    }

    /**
     * With more than one button, the first gets the secondary gradient and the rest get the
     * primary gradient; a lone button always gets the primary gradient. A missing title color
     * falls back to the default button text color.
     */
    private fun generateRightButtonView(
        button: WubaBottomItemModel, index: Int, buttonCnt: Int
    ): WubaButton {
        val buttonView = WubaButton(context)
        buttonView.setPadding(0, 0, 0, 0)
        buttonView.setType(1)
        buttonView.setCornerRadius(
            context.dimen(
                R.dimen.sys_botm_button_corner_radius
            )
        )
        buttonView.text = button.itemData?.title ?: ""
        buttonView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, context.dimen(R.dimen.sys_head_3)
        )
        val textColor = button.itemData?.titleColor.toColorInt()
        buttonView.setTextColor(
            textColor ?: context.color(R.color.sys_botm_button_text_color)
        )
        val startColor: Int = if (index == 0 && buttonCnt > 1) {
            context.color(R.color.sys_botm_button_secondary_start_color)
        } else {
            context.color(R.color.sys_botm_button_primary_start_color)
        }
        val endColor: Int = if (index == 0 && buttonCnt > 1) {
            context.color(R.color.sys_botm_button_secondary_end_color)
        } else {
            context.color(R.color.sys_botm_button_primary_end_color)
        }

        val background = WubaRoundDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor)
        )
        background.cornerRadius = context.dimen(R.dimen.sys_botm_button_corner_radius)
        ViewCompat.setBackground(buttonView, background)
        val buttonWidth = calcButtonWidth(button)
        // A missing or zero height in the model becomes 0 px, which falls back to the default
        // button height.
        val height = context.dp2px(button.itemData?.height?.toFloat() ?: 0f)
            .takeIf { it != 0 }
            ?: context.dimenOffset(R.dimen.sys_botm_button_height)

        val llParams = LinearLayout.LayoutParams(buttonWidth, height)
        // A zero width means "share the rest": weight 1 makes such buttons split the container's
        // free space equally.
        if (buttonWidth == 0) {
            llParams.weight = 1f
        }
        if (index != 0) {
            llParams.leftMargin = buttonInnerSpace
        }
        buttonView.layoutParams = llParams
        return buttonView
    }

    /**
     * The params are set on the container before it is added, so super.addView receives rules that
     * match the current left actions. Left params are refreshed afterwards because the container's
     * id is new.
     */
    private fun addRightButtonsToRoot(rightButtons: List<WubaButton>) {
        removeAllRightButtons()
        if (rightButtons.isEmpty()) {
            return
        }
        rightButtonContainer = generateButtonContainerView()
        updateRightButtonParams()
        addButtonToContainerView(rightButtonContainer, rightButtons)
        super.addView(
            rightButtonContainer,
            -1,
            rightButtonContainer!!.layoutParams
        )

        updateLeftActionParams()
    }

    private fun removeAllRightButtons() {
        if (rightButtonContainer != null) {
            rightButtonContainer!!.removeAllViews()
            removeView(rightButtonContainer)
            rightButtonContainer = null
        }
    }

    private fun generateButtonContainerView(): LinearLayout {
        val container = LinearLayout(context)
        container.id = generateViewId()
        container.orientation = LinearLayout.HORIZONTAL
        container.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        return container
    }

    /**
     * When the buttons sit on the right, the container has a computed width and aligns to the
     * parent's right edge. Otherwise it is MATCH_PARENT and follows the last action with a gap, or
     * aligns to the parent's left when there are no actions.
     */
    private fun updateRightButtonParams() {
        if (rightButtonContainer == null || (rightButtons == null || rightButtons!!.isEmpty())) {
            return
        }
        val buttonRightSide = isButtonRightSide()
        val containerWidth = if (buttonRightSide) {
            calcButtonContainerWidth()
        } else {
            LayoutParams.MATCH_PARENT
        }
        val llParams =
            LayoutParams(containerWidth, LayoutParams.MATCH_PARENT)
        val prevActionView = findLastItemInLeftActions()
        if (buttonRightSide) {
            llParams.addRule(ALIGN_PARENT_RIGHT, TRUE)
        } else if (prevActionView != null) {
            llParams.addRule(RIGHT_OF, prevActionView.id)
            llParams.leftMargin = context.dimenOffset(R.dimen.sys_botm_button_left_space)
        } else {
            llParams.addRule(ALIGN_PARENT_LEFT, TRUE)
        }
        rightButtonContainer!!.layoutParams = llParams
    }

    private fun addButtonToContainerView(
        buttonContainer: LinearLayout?,
        buttons: List<WubaButton>
    ) {
        for (button in buttons) {
            buttonContainer!!.addView(button)
        }
    }

    private fun findFirstItemInLeftActions(): WubaBottomItemView? {
        return leftActionViews.firstOrNull()
    }

    private fun findLastItemInLeftActions(): View? {
        return leftActionViews.lastOrNull()
    }

    /**
     * Decided only by the first left item: a text or icon item there puts the buttons at the right
     * with fixed widths.
     */
    private fun isButtonRightSide(): Boolean {
        val first = leftActions?.firstOrNull()
        return WubaBottomItemType.isTextItem(first) || WubaBottomItemType.isIconItem(first)
    }

    /**
     * Button widths summed plus the gaps between them. For example, two buttons of 300 px with a
     * 24 px gap give 624 px.
     */
    private fun calcButtonContainerWidth(): Int {
        var width = 0
        rightButtons?.forEach{button->
            width += calcButtonWidth(button)
        }
        return width + calcButtonTotalInnerSpace()
    }

    /**
     * An explicit width in dp wins. Otherwise, buttons at the right take the default share of the
     * window, and other buttons get 0, which triggers the weight-1 sharing.
     */
    private fun calcButtonWidth(button: WubaBottomItemModel) =
        context.dp2px(button.itemData?.width?.toFloat() ?: 0f).takeIf { it != 0
        } ?: if (isButtonRightSide()) {
            calcDefaultButtonWidth()
        } else {
            0
        }

    /**
     * Takes a resource percentage of the window width, removes the gaps and splits the rest
     * evenly. For example, a 1080 px window at 50 percent with two buttons and a 24 px gap gives
     * (540 - 24) / 2 = 258 px each.
     */
    private fun calcDefaultButtonWidth(): Int {
        val percent = context.resources.getInteger(
            R.integer.sys_botm_with_text_button_width_percent
        )
        val windowWidth = context.windowSize.x
        val screenWidth = windowWidth * percent / 100
        return (screenWidth - calcButtonTotalInnerSpace()) / (rightButtons?.size ?: 0)
    }

    /**
     * (count - 1) gaps, clamped at 0 so that an empty or missing list yields 0. For example, three
     * buttons with a 24 px gap give 48.
     */
    private fun calcButtonTotalInnerSpace(): Int {
        return max((rightButtons?.size ?: 0) - 1, 0) * buttonInnerSpace
    }

    /**
     * Only horizontal padding is set; the vertical padding is reset to 0 on every call.
     */
    private fun setupPaddingAttr() {
        val leftFirstItem = findFirstItemInLeftActions()
        val leftFirstItemType = leftFirstItem?.calcActionType()
        // a leading item of action type 3 gets the smaller left space
        val leftSpace = if (leftFirstItemType != null && leftFirstItemType == WubaActionView.TYPE_ICON_TEXT) {
            context.dimenOffset(R.dimen.sys_botm_left_space_small)
        } else {
            context.dimenOffset(R.dimen.sys_botm_left_space_large)
        }
        val rightSpace = context.dimenOffset(R.dimen.sys_botm_right_space)
        setPadding(leftSpace, 0, rightSpace, 0)
    }

    /**
     * Searches this bar and its descendants for the id, so action views nested in other children
     * are found as well.
     */
    override fun findActionViewById(id: Int): WubaActionView<*>? {
        return findViewById(id)
    }

    override fun onBadgeVisibleChanged(
        badgeView: WubaBadgeView?,
        actionView: WubaActionView<*>?
    ) {
        badgeAttachment?.onBadgeVisibleChanged(badgeView, actionView)
    }

    override fun onBadgeSizeChanged(badgeView: WubaBadgeView?) {
        badgeAttachment?.onBadgeSizeChanged(badgeView)
    }

    /**
     * forbid setting children View externally
     */
    override fun addView(child: View?) {
        addViewInternal(child)
    }

    /**
     * forbid setting children View externally
     */
    override fun addView(child: View?, index: Int) {
        addViewInternal(child)
    }

    /**
     * forbid setting children View externally
     */
    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        addViewInternal(child)
    }

    /**
     * forbid setting children View externally
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        addViewInternal(child)
    }

    /**
     * Every public addView overload ends here, so inflating children from XML or adding views from
     * outside fails at once.
     */
    private fun addViewInternal(child: View?) {
        throw IllegalArgumentException("Can not add View to WubaBottomBar")
    }

    /**
     * Badge views bypass the addView ban by going straight to the RelativeLayout implementation
     * with the params they are given.
     */
    override fun addBadgeView(badgeView: WubaBadgeView, params: ViewGroup.LayoutParams) {
        super.addView(badgeView, -1, params)
    }

}
