/*
 * Builds a title bar on RelativeLayout with a back button, a left title, a centred title, a search
 * bar, a bottom divider and rows of left and right action buttons. Each child is created the first
 * time it is needed and placed with RelativeLayout rules keyed by view id. Any setter that changes
 * what is shown then calls the update*Params helpers, so each neighbour re-anchors to the nearest
 * visible element. Action buttons report visibility and size changes through an observer; their
 * badges are separate sibling views that are kept above the buttons. Tracker events fire on
 * attach, on back clicks, and when actions are added or clicked.
 */
package com.dortefen.ui.component.actionbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.ui.R
import com.dortefen.ui.component.actionbar.template.WubaActionBarTemplate
import com.dortefen.ui.component.badge.IBadgeViewObserver
import com.dortefen.ui.component.badge.WubaBadgeView
import com.dortefen.ui.component.divider.WubaDivider
import com.dortefen.ui.component.searchbar.WubaSearchBar
import com.dortefen.ui.component.widget.WubaActionView
import com.dortefen.ui.model.WubaActionBarModel
import com.dortefen.ui.model.WubaActionItemModel
import com.dortefen.ui.tracker.IWubaUITracker
import com.dortefen.ui.tracker.UIComponentTrackerHelper
import com.dortefen.ui.utils.Logger
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.toColorInt

import kotlin.math.max

/**
 * 标题栏navigation bar
 */
class WubaActionBar : RelativeLayout, IBadgeViewObserver, WubaActionView.BadgeParentView {
    companion object {
        /**
         * Passed to WubaSearchBar.create together with the hint whenever showSearchBar builds a
         * new search bar.
         */
        private const val MAX_LENGTH_SEARCH_HINT = 8

        /**
         * Sentinel meaning "anchor to the parent edge" in the bound helpers. View.generateViewId
         * never returns 0, so this sentinel does not clash with the ids that generated action
         * buttons receive.
         */
        private const val PARENT_ID = 0
        /**
         * Side markers for the layout chain. The right side is walked in reverse, so it is built
         * from the parent's end inward.
         */
        private const val ACTION_SIDE_LEFT = 1
        private const val ACTION_SIDE_RIGHT = 2
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Kotlin runs every property initializer, including the listeners declared at the bottom of
     * the class, before this body. So createBackNavView, reached through init, already finds
     * mBackNavInternalClickListener set.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    /**
     * A non-null model is handed to WubaActionBarTemplate. Assigning null only clears the stored
     * value and leaves the existing views as they are.
     */
    var actionBarModel: WubaActionBarModel? = null
        set(value) {
            field = value
            value?.let { WubaActionBarTemplate.configActionBar(this, it) }
        }

    /**
     * Same contract as actionBarModel, but for the left actions through configLeftActions.
     */
    var leftActionModels: List<WubaActionItemModel>? = null
        set(value) {
            field = value
            value?.let { WubaActionBarTemplate.configLeftActions(this, it) }
        }

    /**
     * Same contract as actionBarModel, but for the right actions through configRightActions.
     */
    var rightActionModels: List<WubaActionItemModel>? = null
        set(value) {
            field = value
            value?.let { WubaActionBarTemplate.configRightActions(this, it) }
        }

    /**
     * The title is applied before the field is stored. A null title in itemData still reaches
     * setLeftTitle(null), which blanks any existing view but keeps it. The colour is applied only
     * when toColorInt yields a value.
     */
    var leftTitleModel: WubaActionItemModel? = null
        set(value) {
            value?.let {
                setLeftTitle(it.itemData?.title)
                it.itemData?.titleColor?.toColorInt()?.let { color ->
                    setLeftTitleColor(color)
                }
            }
            field = value
        }

    /**
     * Mirrors leftTitleModel for the centred title.
     */
    var centerTitleModel: WubaActionItemModel? = null
        set(value) {
            value?.let {
                setCenterTitle(it.itemData?.title)
                it.itemData?.titleColor?.toColorInt()?.let { color ->
                    setCenterTitleColor(color)
                }
            }
            field = value
        }

    /**
     * Every assignment, null included, goes through showSearchBar(). That call replaces any
     * current search bar with a freshly created one and then hands it the model.
     */
    var searchBarModel: WubaActionItemModel? = null
        set(value) {
            field = value
            showSearchBar()?.searchBarModel = value
        }

    /**
     * The cached text and colour let values read from XML in init, or set before any view exists,
     * be applied once the TextView is created.
     */
    private var mCenterTitle: CharSequence? = null
    private var mCenterTitleColor: Int? = null
    private var mCenterTitleView: TextView? = null

    private var mLeftTitle: CharSequence? = null
    private var mLeftTitleColor: Int? = null
    private var mLeftTitleView: TextView? = null

    private var mDividerView: View? = null

    private var mBackNavDrawable: Drawable? = null
    private var mBackNavClickListener: OnClickListener? = null
    private var mBackNavView: ImageView? = null

    private var mLeftActions: List<WubaActionButton> = emptyList()
    private var mRightActions: List<WubaActionButton> = emptyList()

    private var mSearchBar: WubaSearchBar? = null

    /**
     * Null means the visibility has not been decided yet; setupDefaultAppearance treats null as
     * visible. setBackNavVisible compares against this value to skip redundant work.
     */
    private var isBackNavVisible: Boolean? = null
    private var isDividerVisible: Boolean = false

    private var mComponentTracker: IWubaUITracker? = null

    /**
     * mRightSpace is the end margin of the right action that sits at the parent's end.
     * mActionSpace is the gap between adjacent actions on either side.
     */
    private var mRightSpace: Int = 0
    private var mActionSpace: Int = 0

    /**
     * Stored so that a value from XML can be applied once in setupDefaultAppearance.
     */
    private var mBackgroundAlpha: Float = 1.0f

    /**
     * Created on first read and reused afterwards, so the ?. calls on it always run. The lambda
     * clamps the badge's top margin only for the right action at the parent's end, to no less than
     * -mRightSpace. Example: with mRightSpace 12, a margin of -20 becomes -12, while -5 stays -5.
     * Badges on every other action keep their margin unchanged.
     */
    private var mBadgeAttachment: WubaActionView.BadgeAttachment? = null
        get() {
            if (field == null) {
                field = WubaActionView.BadgeAttachment(this) { actionView, badgeMarginTop ->
                    if (findRightLastVisibleAction() == actionView) {
                        max(badgeMarginTop, -mRightSpace)
                    } else {
                        badgeMarginTop
                    }
                }
            }
            return field
        }

    /**
     * Returns the list last passed to setLeftActions, or an empty list after removeAllLeftActions.
     */
    fun getLeftActions(): List<WubaActionButton> {
        return mLeftActions
    }

    fun getRightActions(): List<WubaActionButton> {
        return mRightActions
    }

    fun getSearchBar(): WubaSearchBar? {
        return mSearchBar
    }

    /**
     * The defaults come from dimens first. Only attributes actually present are visited, because
     * the loop runs over indexCount and getIndex, so the fallback values passed to getBoolean and
     * getColor apply only in odd cases. Afterwards setupDefaultAppearance turns the gathered
     * values into views.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        mActionSpace = dimenOffset(context, R.dimen.sys_actb_action_space)
        mRightSpace = dimenOffset(context, R.dimen.sys_actb_action_right_space)

        val ta = context.obtainStyledAttributes(
            attrs, R.styleable.WubaActionBar, defStyleAttr, 0
        )

        val indexCount = ta.indexCount
        for (i in 0 until indexCount) {
            ta.getIndex(i).let {
                when (it) {
                    R.styleable.WubaActionBar_wb_actb_back_visible -> {
                        isBackNavVisible = ta.getBoolean(it, true)
                    }
                    R.styleable.WubaActionBar_wb_actb_center_title -> {
                        mCenterTitle = ta.getString(it)
                    }
                    R.styleable.WubaActionBar_wb_actb_center_title_color -> {
                        mCenterTitleColor = ta.getColor(it, color(context, R.color.FontColor_1))
                    }
                    R.styleable.WubaActionBar_wb_actb_left_title -> {
                        mLeftTitle = ta.getString(it)
                    }
                    R.styleable.WubaActionBar_wb_actb_left_title_color -> {
                        mLeftTitleColor = ta.getColor(it, color(context, R.color.FontColor_1))
                    }
                    R.styleable.WubaActionBar_wb_actb_divider_visible -> {
                        isDividerVisible = ta.getBoolean(it, false)
                    }
                    R.styleable.WubaActionBar_wb_actb_action_space -> {
                        mActionSpace = ta.getDimensionPixelOffset(it, mActionSpace)
                    }
                    R.styleable.WubaActionBar_wb_actb_right_space -> {
                        mRightSpace = ta.getDimensionPixelOffset(it, mRightSpace)
                    }
                    R.styleable.WubaActionBar_wb_actb_background_alpha -> {
                        mBackgroundAlpha = ta.getFloat(it, 1.0f)
                    }
                }
            }
        }

        // Recycled before any child view is created, since nothing later reads from ta.
        ta.recycle()
        setupDefaultAppearance()
    }

    /**
     * Applies the values gathered in init. When the theme or XML supplied no background, a default
     * colour is set. The back button is visible unless wb_actb_back_visible said false.
     * setCenterTitle and setLeftTitle are called even with null text; they create no view then and
     * only run the param updates. The alpha is touched only when it differs from fully opaque.
     */
    private fun setupDefaultAppearance() {
        if (background == null) {
            setBackgroundResource(R.color.Secondary_4)
        }
        setBackNavVisible(isBackNavVisible ?: true)
        setCenterTitle(mCenterTitle)
        // The colour is set after the title, because setCenterTitleColor only affects a view that
        // already exists.
        mCenterTitleColor?.let {
            setCenterTitleColor(it)
        }
        setLeftTitle(mLeftTitle)
        // The order matters here: createLeftTitleView does not read mLeftTitleColor, so the colour
        // must be applied after setLeftTitle has created the view.
        mLeftTitleColor?.let {
            setLeftTitleColor(it)
        }
        setDividerVisible(isDividerVisible)
        if (mBackgroundAlpha != 1.0f) {
            setBackgroundAlpha(mBackgroundAlpha)
        }
    }

    /**
     * A height of wrap_content or unspecified is replaced by an exact sys_actb_height. Heights the
     * parent sets exactly pass through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val finalHeightMeasureSpec = when (heightMode) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> {
                val heightSize = dimenOffset(context, R.dimen.sys_actb_height)
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
            }

            MeasureSpec.EXACTLY -> {
                heightMeasureSpec
            }
            else -> heightMeasureSpec

        }
        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec)
    }

    /**
     * This runs on every attach. The header tracker gets the number of VISIBLE children, which
     * includes the divider and any badge views. The back "show" event fires only while the back
     * button exists and is not GONE.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        UIComponentTrackerHelper.addPageHeaderShowTracker(
            context, mComponentTracker, calcChildCount()
        )

        if (isBackNavShown()) {
            addBackNavTracker("show")
        }
    }

    /**
     * Badge callbacks are forwarded to the lazily created attachment, which places the badge
     * views.
     */
    override fun onBadgeVisibleChanged(badgeView: WubaBadgeView?, actionView: WubaActionView<*>?) {
        mBadgeAttachment?.onBadgeVisibleChanged(badgeView, actionView)
    }

    override fun onBadgeSizeChanged(badgeView: WubaBadgeView?) {
        mBadgeAttachment?.onBadgeSizeChanged(badgeView)
    }

    /**
     * Index -1 appends the badge as the last child, so it draws above the buttons added before it.
     */
    override fun addBadgeView(badgeView: WubaBadgeView, params: ViewGroup.LayoutParams) {
        addView(badgeView, -1, params)
    }

    override fun findActionViewById(resId: Int): WubaActionView<*>? {
        return findViewById(resId)
    }

    /**
     * 是否显示分隔线
     * @param visible [Boolean]
     */
    fun setDividerVisible(visible: Boolean): WubaActionBar {
        // The divider is created only the first time it is requested visible. After that, hiding
        // sets it GONE instead of removing it.
        if (visible && mDividerView == null) {
            mDividerView = createDividerView().also {
                mDividerView = it
                addView(it)
            }
        }
        mDividerView?.run {
            visibility = if (visible) VISIBLE else GONE
        }
        return this
    }

    /**
     * 设置背景透明度
     * @param alpha Float
     */
    fun setBackgroundAlpha(alpha: Float): WubaActionBar {
        // mutate() gives this view its own drawable state, so changing alpha does not alter a
        // drawable shared through resources. The value is scaled to 0..255; for example 0.5f
        // becomes 127. The code expects a background to be present, which setupDefaultAppearance
        // provides by default.
        mBackgroundAlpha = alpha
        background.mutate().run {
            this.alpha = (alpha * 255).toInt()
        }
        return this
    }

    /**
     * 设置中间标题
     * @param resId 标题文本id
     */
    fun setCenterTitle(resId: Int): WubaActionBar {
        return setCenterTitle(context.getString(resId))
    }

    /**
     * 设置中间标题
     * @param title String?
     */
    fun setCenterTitle(title: CharSequence?): WubaActionBar {
        // A view is created only for non-empty text. Passing null or "" later blanks the existing
        // view's text but leaves it in place and VISIBLE. The centring margins are recomputed each
        // time.
        mCenterTitle = title
        if (!title.isNullOrEmpty()) {
            mCenterTitleView = generateCenterTitleView()
        }
        mCenterTitleView?.run {
            this.text = title
        }
        updateCenterTitleParams()
        return this
    }

    /**
     * 设置中间标题颜色
     * @param color 标题颜色
     */
    fun setCenterTitleColor(color: Int): WubaActionBar {
        mCenterTitleColor = color
        mCenterTitleView?.run {
            this.setTextColor(color)
        }
        return this
    }

    /**
     * 设置左侧物理键旁的标题
     * @param resId 标题文本id
     */
    fun setLeftTitle(resId: Int): WubaActionBar {
        return setLeftTitle(context.getString(resId))
    }

    /**
     * 设置左侧物理键旁的标题
     * @param title String?
     */
    fun setLeftTitle(title: CharSequence?): WubaActionBar {
        // After the text changes, the search bar is re-anchored first, because its left bound can
        // be the left title. Then the left title's own rules are rebuilt, and finally the centre
        // title margins are recomputed from the new widths.
        mLeftTitle = title
        if (!title.isNullOrEmpty()) {
            mLeftTitleView = generateLeftTitleView()
        }
        mLeftTitleView?.run {
            this.text = title
        }
        updateSearchBarParams()
        updateLeftTitleParams()
        updateCenterTitleParams()
        return this
    }

    /**
     * 设置左侧物理键旁的标题颜色
     * @param color 标题颜色
     */
    fun setLeftTitleColor(color: Int): WubaActionBar {
        mLeftTitleColor = color
        mLeftTitleView?.run {
            this.setTextColor(color)
        }
        return this
    }

    /**
     * 设置后退键点击事件监听器
     * @param listener [OnClickListener]
     */
    fun setBackNavClickListener(listener: OnClickListener?): WubaActionBar {
        mBackNavClickListener = listener
        return this
    }

    /**
     * A null lambda still installs a listener, which does nothing when clicked.
     */
    fun setBackNavClickListener(listener: ((View) -> Unit)?): WubaActionBar {
        mBackNavClickListener = object : OnClickListener {
            override fun onClick(v: View) {
                listener?.invoke(v)
            }
        }
        return this
    }

    /**
     * 设置后退键是否可见
     * @param visible 是否可见
     */
    fun setBackNavVisible(visible: Boolean): WubaActionBar {
        // Returns early when the requested state is already set and, for visible, the view already
        // exists. The first visible call therefore still creates the button even when XML set the
        // flag to true. When hiding, no view is created, and if none exists the re-anchoring below
        // is skipped too.
        if (isBackNavVisible == visible && (mBackNavView != null || !visible)) return this

        isBackNavVisible = visible
        if (visible && mBackNavView == null) {
            mBackNavView = generateBackNavView()
        }

        mBackNavView?.run {
            this.visibility = if (visible) VISIBLE else GONE

            // The search bar, left title and first left action may use the back button as their
            // start anchor, so each one is re-anchored after its visibility changes.
            updateSearchBarParams()
            updateLeftTitleParams()
            updateLeftActionParams()
        }

        return this
    }

    /**
     * 设置后退键的样式
     * @param drawable Drawable?
     */
    fun setBackNavDrawable(drawable: Drawable?): WubaActionBar {
        // Stored so that a back button created later uses it. Passing null clears the image on an
        // existing button, while a newly created button falls back to the default icon.
        mBackNavDrawable = drawable
        mBackNavView?.setImageDrawable(drawable)
        return this
    }

    /**
     * 设置左侧action键
     * @param actions Array<out WubaActionButton>
     */
    fun setLeftActions(vararg actions: WubaActionButton): WubaActionBar {
        return setLeftActions(actions.toList())
    }

    /**
     * 设置左侧action键
     * @param actions List<WubaActionButton>?
     */
    fun setLeftActions(actions: List<WubaActionButton>?): WubaActionBar {
        // The previous buttons and their badges are detached before the new list is stored and
        // laid out. A null list means no left actions.
        removeAllLeftActions()
        this.mLeftActions = actions ?: emptyList()

        addActionsToRoot(this.mLeftActions, ACTION_SIDE_LEFT)
        return this
    }

    /**
     * 移除所有左侧的actionBar按钮
     */
    fun removeAllLeftActions() {
        // Badges are separate siblings of their buttons, so they must be removed on their own.
        mLeftActions.forEach {
            removeView(it.getBadgeView())
            removeView(it)
        }
        mLeftActions = emptyList()
    }

    /**
     * 设置右侧action键
     * @param actions Array<out WubaActionButton>
     * @return WubaActionBar
     */
    fun setRightActions(vararg actions: WubaActionButton): WubaActionBar {
        return setRightActions(actions.toList())
    }

    /**
     * 设置右侧action键
     * @param actions List<WubaActionButton>?
     * @return WubaActionBar
     */
    fun setRightActions(actions: List<WubaActionButton>?): WubaActionBar {
        removeAllRightActions()
        this.mRightActions = actions ?: emptyList()

        addActionsToRoot(this.mRightActions, ACTION_SIDE_RIGHT)
        return this
    }

    /**
     * 移除所有右侧的actionBar按钮
     */
    fun removeAllRightActions() {
        mRightActions.forEach {
            removeView(it.getBadgeView())
            removeView(it)
        }
        mRightActions = emptyList()
    }

    /**
     * 设置组件追踪器
     * @param tracker [IWubaUITracker]
     */
    fun setComponentTracker(tracker: IWubaUITracker?) {
        mComponentTracker = tracker
    }

    /**
     * 设置右侧按钮距离父容器的右侧距离
     * @param space Int
     * @return WubaActionBar
     */
    fun setRightSpace(space: Int): WubaActionBar {
        // The button at the parent's end is the last visible one in the list, because right
        // actions are chained in reverse. Only that button's end margin changes. The value is
        // still stored when there are no actions, so later layouts pick it up.
        this.mRightSpace = space
        if (mRightActions.isEmpty()) return this

        findRightLastVisibleAction()?.run {
            (layoutParams as WubaActionBar.LayoutParams).apply {
                this.marginEnd = mRightSpace
            }.also {
                layoutParams = it
            }
        }
        return this
    }

    /**
     * 设置action之间的间距
     * @param space Int
     */
    fun setActionSpace(space: Int): WubaActionBar {
        // On the left, every button after list index 0 gets the start gap; this goes by list
        // position, not by visibility. On the right, every button except the one at the parent's
        // end gets the end gap, since that one keeps mRightSpace. Reassigning layoutParams is what
        // triggers a new layout.
        this.mActionSpace = space
        if (mLeftActions.isNotEmpty()) {
            for ((index, action) in mLeftActions.withIndex()) {
                val lp = action.layoutParams as WubaActionBar.LayoutParams
                if (index > 0) {
                    lp.marginStart = mActionSpace
                }
                action.layoutParams = lp
            }
        }

        if (mRightActions.isNotEmpty()) {
            for ((index, action) in mRightActions.withIndex()) {
                val lp = action.layoutParams as WubaActionBar.LayoutParams
                if (action != findRightLastVisibleAction()) {
                    lp.marginEnd = mActionSpace
                }
                action.layoutParams = lp
            }
        }
        return this
    }

    /**
     * 显示搜索框
     * @return [WubaSearchBar]
     */
    fun showSearchBar(): WubaSearchBar? {
        return showSearchBar(null)
    }

    /**
     * 显示搜索框
     * @param hint [String]
     * @return [WubaSearchBar]
     */
    fun showSearchBar(hint: String?): WubaSearchBar? {
        return showSearchBar(hint, null)
    }

    /**
     * 显示搜索框
     * @param hint [String]
     * @param actionVisible [Boolean]
     * @return [WubaSearchBar]
     */
    fun showSearchBar(
        hint: String?,
        actionVisible: Boolean?
    ): WubaSearchBar? {
        // Each call discards the current search bar and builds a new one with a fixed id.
        // updateSearchBarParams then adds it as a child and anchors it. If create yields null,
        // that update returns early and null is returned.
        mSearchBar?.let { removeView(it) }
        mSearchBar = WubaSearchBar.create(
            context, hint, MAX_LENGTH_SEARCH_HINT, actionVisible ?: true
        )
        mSearchBar?.id = R.id.sys_actb_search_bar
        updateSearchBarParams()
        return mSearchBar
    }

    /**
     * The category is an empty string when no tracker has been set.
     */
    private fun addBackNavTracker(actionType: String) {
        UIComponentTrackerHelper.addActionTracker(
            context, actionType, "back",
            mComponentTracker?.trackCategory() ?: ""
        )
    }

    /**
     * Only VISIBLE children are counted, so INVISIBLE ones are excluded, as are GONE ones.
     */
    private fun calcChildCount(): Int {
        var visibleCount = 0
        for (i in 0 until childCount) {
            if (getChildAt(i).visibility == View.VISIBLE) {
                visibleCount++
            }
        }
        return visibleCount
    }

    /**
     * Returns the existing view or creates and adds one. A creation failure is logged and yields
     * null, in which case setCenterTitle just skips setting the text.
     */
    private fun generateCenterTitleView(): TextView? {
        if (mCenterTitleView != null) {
            return mCenterTitleView
        }

        if (mCenterTitleView == null) {
            try {
                mCenterTitleView = createCenterTitleView().also {
                    addView(it)
                }
            } catch (e: Exception) {
                Logger.e("WubaActionBar#generateCenterTitleView: ", e)
            }
        }
        return mCenterTitleView
    }

    /**
     * The view fills the bar and centres its text, so the text stays centred in the bar as long as
     * the start and end margins are equal. Its initial margins of sys_actb_action_min_width are
     * replaced by updateCenterTitleParams. A colour cached before creation is used here.
     */
    private fun createCenterTitleView(): TextView {
        return createTitleTextView().apply {
            id = R.id.sys_actb_center_title
            gravity = Gravity.CENTER
            maxLines = 1
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END

            val textColor = mCenterTitleColor ?: color(context, R.color.FontColor_1)
            setTextColor(textColor)

            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_head_2))
            paint.isFakeBoldText = true

            LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            ).apply {
                val space = dimenOffset(context, R.dimen.sys_actb_action_min_width)
                marginStart = space
                marginEnd = space
            }.also {
                layoutParams = it
            }
        }
    }

    private fun createTitleTextView(): TextView {
        return TextView(context).apply {
            maxLines = 1
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END

            setTextColor(color(context, R.color.FontColor_1))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_head_2))
            paint.isFakeBoldText = true
        }
    }

    /**
     * The work is posted because sibling widths are only known after layout. Both margins get the
     * larger of the two side widths, which keeps the text centred in the bar. Example: a left side
     * of 44 and a right side of 100 give margins of 100 on both sides. A GONE title is skipped,
     * and the posted block reads the view again when it runs.
     */
    private fun updateCenterTitleParams() {
        mCenterTitleView?.run {

            if (visibility == GONE) return

            post {
                val space = max(calcCenterTitleLeftSpace(), calcCenterTitleRightSpace())
                mCenterTitleView?.run {
                    (mCenterTitleView?.layoutParams as LayoutParams).apply {
                        marginStart = space
                        marginEnd = space
                    }.also {
                        layoutParams = it
                    }
                }
            }
        }
    }

    /**
     * Adds the width of the back button, the left title, and every left action that is not GONE,
     * plus (count − 1) gaps. Example: two actions of 40 with a gap of 8 contribute 88. The margins
     * around the left title are not counted.
     */
    private fun calcCenterTitleLeftSpace(): Int {
        var space = 0

        if (isBackNavShown()) {
            space += (mBackNavView?.width ?: 0)
        }

        if (isLeftTitleShown()) {
            space += (mLeftTitleView?.width ?: 0)
        }

        if (isLeftActionsShown()) {
            var leftActionsSpace = 0
            val size = mLeftActions.count { it.visibility != View.GONE }
            for (action in mLeftActions) {
                if (action.visibility == View.GONE) continue
                leftActionsSpace += action.width
            }
            leftActionsSpace += (size - 1) * mActionSpace
            space += leftActionsSpace
        }

        return space
    }

    /**
     * Visible right actions contribute their widths, (count − 1) gaps and mRightSpace. The
     * sys_actb_action_right_space dimension is always added, even when there are no right actions.
     */
    private fun calcCenterTitleRightSpace(): Int {
        var space = 0
        if (isRightActionShown()) {
            var rightActionsSpace = 0
            val size = mRightActions.count { it.visibility != View.GONE }
            for (action in mRightActions) {
                if (action.visibility == View.GONE) continue
                rightActionsSpace += action.width
            }
            rightActionsSpace += (size - 1) * mActionSpace + mRightSpace
            space += rightActionsSpace
        }

        val searchBarActionSpace = dimenOffset(context, R.dimen.sys_actb_action_right_space)
        space += searchBarActionSpace

        return space
    }

    /**
     * Same lazy-create-or-log pattern as generateCenterTitleView, for the left title.
     */
    private fun generateLeftTitleView(): TextView? {
        if (mLeftTitleView != null) {
            return mLeftTitleView
        }

        if (mLeftTitleView == null) {
            try {
                mLeftTitleView = createLeftTitleView().also {
                    addView(it)
                }
            } catch (e: Exception) {
                Logger.e("WubaActionBar#generateLeftTitleView: ", e)
            }
        }
        return mLeftTitleView
    }

    /**
     * The END_OF back-button rule is provisional; updateLeftTitleParams replaces it with the real
     * bounds. The colour here is always the default, because mLeftTitleColor is not read.
     */
    private fun createLeftTitleView(): TextView {
        return createTitleTextView().apply {
            id = R.id.sys_actb_left_title
            gravity = Gravity.CENTER_VERTICAL or Gravity.START
            maxLines = 1
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END

            setTextColor(color(context, R.color.FontColor_1))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_head_2))
            paint.isFakeBoldText = true

            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                addRule(END_OF, R.id.sys_actb_back_nav)
                marginStart = dimenOffset(context, R.dimen.sys_actb_title_left_space)
                marginEnd = dimenOffset(context, R.dimen.sys_actb_title_right_space)
            }.also {
                layoutParams = it
            }
        }
    }

    /**
     * All four horizontal rules are removed first. addRule only replaces the same verb, so
     * switching from ALIGN_PARENT_START to END_OF would otherwise leave both rules active.
     */
    private fun updateLeftTitleParams() {
        if (mLeftTitleView == null || mLeftTitleView?.visibility == GONE) return

        mLeftTitleView?.run {
            (layoutParams as LayoutParams).apply {
                removeRule(ALIGN_PARENT_START)
                removeRule(END_OF)
                removeRule(ALIGN_PARENT_END)
                removeRule(START_OF)
                handleLeftTitleLeftBound(this)
                handleLeftTitleRightBound(this)
            }.also {
                layoutParams = it
            }
        }
    }

    /**
     * The start anchor is chosen in this order: the last visible left action, then the back
     * button, then the parent's start.
     */
    private fun handleLeftTitleLeftBound(lp: LayoutParams) {
        var boundActionId = PARENT_ID
        if (isLeftActionsShown()) {
            boundActionId = findLeftLastVisibleAction()?.id ?: PARENT_ID
        } else if (isBackNavShown()) {
            boundActionId = R.id.sys_actb_back_nav
        }
        if (boundActionId == PARENT_ID) {
            lp.addRule(ALIGN_PARENT_START)
        } else {
            lp.addRule(END_OF, boundActionId)
        }
    }

    /**
     * The end anchor is the first visible right action, which is the leftmost one on screen, or
     * else the parent's end. Both cases use the same end margin.
     */
    private fun handleLeftTitleRightBound(lp: LayoutParams) {
        var boundActionId = PARENT_ID
        if (isRightActionShown()) {
            boundActionId = findRightFirstVisibleAction()?.id ?: PARENT_ID
        }
        if (boundActionId == PARENT_ID) {
            lp.addRule(ALIGN_PARENT_END)
            lp.marginEnd = dimenOffset(context, R.dimen.sys_actb_title_right_space)
        } else {
            lp.addRule(START_OF, boundActionId)
            lp.marginEnd = dimenOffset(context, R.dimen.sys_actb_title_right_space)
        }
    }

    /**
     * Only the first visible left action is re-anchored, to the back button if it is shown or else
     * to the parent's start. The others stay chained to it by id.
     */
    private fun updateLeftActionParams() {
        if (mLeftActions.isEmpty()) return
        findLeftFirstVisibleAction()?.run {
            (layoutParams as WubaActionBar.LayoutParams).apply {
                removeRule(END_OF)
                removeRule(ALIGN_PARENT_START)
                if (isBackNavShown()) {
                    addRule(END_OF, R.id.sys_actb_back_nav)
                } else {
                    addRule(ALIGN_PARENT_START)
                }
            }.also {
                layoutParams = it
            }
        }
    }

    private fun generateBackNavView(): ImageView? {
        if (mBackNavView != null) {
            return mBackNavView
        }

        if (mBackNavView == null) {
            try {
                mBackNavView = createBackNavView().also {
                    addView(it)
                }
            } catch (e: Exception) {
                Logger.e("WubaActionBar#generateBackNavView: ", e)
            }
        }
        return mBackNavView
    }

    /**
     * The button has a fixed width of sys_actb_action_min_width and no horizontal rule, so
     * RelativeLayout places it at the start. Clicks go through the internal listener, so
     * setBackNavClickListener works whether it is called before or after this view exists.
     */
    private fun createBackNavView(): ImageView {
        return ImageView(context).apply {
            id = R.id.sys_actb_back_nav

            mBackNavDrawable?.run {
                this@apply.setImageDrawable(this)
            } ?: setImageResource(R.drawable.sys_actb_common_ic_back)

            val padding = dimenOffset(context, R.dimen.sys_actb_back_nav_padding)
            setPadding(padding, padding, padding, padding)

            setOnClickListener(mBackNavInternalClickListener)

            val space = dimenOffset(context, R.dimen.sys_actb_action_min_width)
            layoutParams = LayoutParams(space, LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * The divider spans the full width and is pinned to the bottom edge.
     */
    private fun createDividerView(): View {
        return WubaDivider(context).apply {
            LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(ALIGN_PARENT_BOTTOM)
            }.also {
                layoutParams = it
            }
        }
    }

    /**
     * An empty list has nothing to chain, so only the search bar is re-anchored; the titles are
     * not refreshed on this path.
     */
    private fun addActionsToRoot(actions: List<WubaActionButton>, actionSide: Int) {
        if (actions.isEmpty()) {
            updateSearchBarParams()
            return
        }
        updateActionButtonParams(actionSide, actions, null)
    }

    private fun updateActionButtonParams(
        actionSide: Int?,
        actionList: List<WubaActionButton>?,
        actionView: WubaActionView<*>?
    ) {
        // Setters pass both the side and the list. The observer passes only the view, whose side
        // is found by membership in mLeftActions, and anything not found there is treated as a
        // right action.
        var (side, actions) = if (actionSide == null || actionList == null) {
            if (mLeftActions.contains(actionView)) ACTION_SIDE_LEFT to mLeftActions
            else ACTION_SIDE_RIGHT to mRightActions
        } else {
            actionSide to actionList
        }

        // Reversing lets the chain start at the parent's end. Example: for [A, B, C], C is placed
        // at the end with mRightSpace, B goes START_OF C, and A goes START_OF B, so the screen
        // shows A B C.
        if (side == ACTION_SIDE_RIGHT) {
            actions = actions.asReversed()
        }

        var lastActionId = View.NO_ID
        val placeBadgeViews = mutableListOf<WubaBadgeView>()

        // Every button gets an id and both listeners even while GONE, so a later visibility change
        // reaches the observer. GONE buttons do not advance lastActionId: in [A, B(gone), C] on
        // the left, C goes END_OF A.
        actions.forEach {
            if (it.id == View.NO_ID) {
                it.id = View.generateViewId()
            }
            it.setExternalClickListener(mActionTrackerClickListener)
            it.setActionViewObserver(mActionViewObserver)
            if (it.visibility == GONE) {
                return@forEach
            }
            it.layoutParams = generateActionButtonParams(lastActionId, side)
            // Only buttons not yet attached are added, given their badge, observed and reported
            // with a "show" event. Later passes triggered by visibility changes only rewrite their
            // params.
            if (it.parent == null) {
                addView(it)

                val badgeView = mBadgeAttachment?.reattachBadgeViewToParent(it)
                if (badgeView != null) {
                    placeBadgeViews.add(badgeView)
                }

                it.setBadgeViewObserver(this)
                UIComponentTrackerHelper.addActionTracker(
                    "show",
                    mComponentTracker, it
                )
            }
            lastActionId = it.id
        }

        // 为了保证badgeView在actionVew的上方，在最后才把badgeView添加到顶部
        placeBadgeViews.forEach {
            bringChildToFront(it)
        }

        // The search bar and both titles depend on the action bounds, so they are re-anchored
        // after the chain is rebuilt.
        updateSearchBarParams()
        updateCenterTitleParams()
        updateLeftTitleParams()
    }

    /**
     * The first button in a chain anchors to the back button or the parent's start on the left, or
     * to the parent's end with mRightSpace on the right. Every later button anchors to the
     * previous id with mActionSpace.
     */
    private fun generateActionButtonParams(lastActionId: Int, actionSide: Int): LayoutParams {
        return LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
        ).apply {
            if (lastActionId != View.NO_ID) {
                if (actionSide == ACTION_SIDE_LEFT) {
                    addRule(END_OF, lastActionId)
                    marginStart = mActionSpace
                } else {
                    addRule(START_OF, lastActionId)
                    marginEnd = mActionSpace
                }
            } else {
                if (actionSide == ACTION_SIDE_LEFT) {
                    if (isBackNavShown()) {
                        addRule(END_OF, R.id.sys_actb_back_nav)
                    } else {
                        addRule(ALIGN_PARENT_START)
                    }
                } else {
                    addRule(ALIGN_PARENT_END)
                    marginEnd = mRightSpace
                }
            }
        }
    }

    /**
     * In list order; the first match is the button closest to the start side.
     */
    private fun findLeftFirstVisibleAction(): WubaActionButton? {
        mLeftActions.forEach {
            if (it.visibility != GONE) {
                return it
            }
        }
        return null
    }

    private fun findLeftLastVisibleAction(): WubaActionButton? {
        mLeftActions.asReversed().forEach {
            if (it.visibility != GONE) {
                return it
            }
        }
        return null
    }

    /**
     * Because of the reversed chain, the last visible right action sits at the parent's end; the
     * first visible one (below) is the leftmost on screen.
     */
    private fun findRightLastVisibleAction(): WubaActionButton? {
        mRightActions.asReversed().forEach {
            if (it.visibility != GONE) {
                return it
            }
        }
        return null
    }

    private fun findRightFirstVisibleAction(): WubaActionButton? {
        mRightActions.forEach {
            if (it.visibility != GONE) {
                return it
            }
        }
        return null
    }

    /**
     * Fresh params are built on every call, so no stale rules survive. The bar fills the width
     * between its bounds and is centred vertically. It is added as a child on the first call and
     * only re-laid-out afterwards.
     */
    private fun updateSearchBarParams() {
        if (mSearchBar == null || mSearchBar?.visibility == GONE) return

        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(CENTER_VERTICAL)
        }
        handleSearchBarLeftBound(params)
        handleSearchBarRightBound(params)
        if (mSearchBar?.parent == this) {
            mSearchBar!!.layoutParams = params
        } else {
            addView(mSearchBar!!, params)
        }
    }

    /**
     * The start anchor is chosen in this order: the last visible left action, then the left title,
     * then the back button, then the parent's start.
     */
    private fun handleSearchBarLeftBound(lp: LayoutParams) {
        var boundActionId = PARENT_ID
        if (isLeftActionsShown()) {
            boundActionId = findLeftLastVisibleAction()?.id ?: PARENT_ID
        } else if (isLeftTitleShown()) {
            boundActionId = R.id.sys_actb_left_title
        } else if (isBackNavShown()) {
            boundActionId = R.id.sys_actb_back_nav
        }
        if (boundActionId == PARENT_ID) {
            lp.addRule(ALIGN_PARENT_START)
        } else {
            lp.addRule(END_OF, boundActionId)
        }
    }

    /**
     * The end margin differs depending on whether the bar meets the parent's edge or a right
     * action.
     */
    private fun handleSearchBarRightBound(lp: LayoutParams) {
        var boundActionId = PARENT_ID
        if (isRightActionShown()) {
            boundActionId = findRightFirstVisibleAction()?.id ?: PARENT_ID
        }
        if (boundActionId == PARENT_ID) {
            lp.addRule(ALIGN_PARENT_END)
            lp.marginEnd = dimenOffset(context, R.dimen.sys_actb_search_bar_right_space)
        } else {
            lp.addRule(START_OF, boundActionId)
            lp.marginEnd = dimenOffset(context, R.dimen.sys_actb_search_bar_between_action_space)
        }
    }

    /**
     * A view counts as shown when it exists and is not GONE. INVISIBLE still counts, since it
     * keeps its space.
     */
    private fun isBackNavShown(): Boolean {
        return mBackNavView != null && mBackNavView?.visibility != GONE
    }

    private fun isLeftTitleShown(): Boolean {
        return mLeftTitleView != null && mLeftTitleView?.visibility != GONE
    }

    private fun isLeftActionsShown(): Boolean {
        return mLeftActions.any { it.visibility != GONE }
    }

    private fun isRightActionShown(): Boolean {
        return mRightActions.any { it.visibility != GONE }
    }

    /**
     * Children laid out here receive this type, which the casts in setRightSpace, setActionSpace
     * and the update helpers rely on. Inside this class, the bare name LayoutParams refers to this
     * nested class.
     */
    class LayoutParams : RelativeLayout.LayoutParams {
        companion object {
            const val MATCH_PARENT = -1
            const val WRAP_CONTENT = -2
        }

        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)

        constructor(w: Int, h: Int) : super(w, h)

        constructor(source: ViewGroup.LayoutParams) : super(source)

        constructor(source: ViewGroup.MarginLayoutParams) : super(source)

        constructor(source: RelativeLayout.LayoutParams) : super(source)
    }

    /**
     * The click is tracked first and then forwarded. With no listener set, a click is only
     * tracked.
     */
    private val mBackNavInternalClickListener = OnClickListener {
        addBackNavTracker("click")
        mBackNavClickListener?.onClick(it)
    }

    /**
     * A visibility change rebuilds the layout chain for the whole side the view belongs to. A size
     * change recomputes the centre title margins and, only if a badge exists, repositions it.
     */
    private val mActionViewObserver = object : WubaActionView.IActionViewObserver {
        override fun onActionViewVisibleChanged(actionView: WubaActionView<*>) {
            updateActionButtonParams(null, null, actionView)
        }

        override fun onActionViewSizeChanged(actionView: WubaActionView<*>) {
            updateCenterTitleParams()
            if (actionView.existBadge().not()) return

            actionView.getBadgeView()?.let { badgeView ->
                mBadgeAttachment?.updateBadgeParams(badgeView, actionView)
            }
        }
    }

    /**
     * Installed as the external click listener on every action button, so the view is cast to
     * WubaActionButton.
     */
    private val mActionTrackerClickListener = OnClickListener { v ->
        UIComponentTrackerHelper.addActionTracker(
            "click",
            mComponentTracker,
            v as WubaActionButton
        )
    }
}
