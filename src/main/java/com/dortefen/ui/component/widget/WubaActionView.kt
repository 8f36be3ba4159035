/*
 * An abstract RelativeLayout action button that shows an icon, a text title or both, plus an
 * optional badge inflated lazily from a ViewStub. Subclasses supply the layout and the styling per
 * display type. Each content setter stores its value, pushes it to the child views and calls
 * notifyDisplayTypeChanged, which restyles through setupAppearanceByType and tells the
 * IActionViewObserver the size may have changed. Clicks run the internal listener, then the
 * external one. BadgeAttachment moves an inflated badge into a shared BadgeParentView and
 * positions it from getInnerPadding, finding the action view again through a view tag holding its
 * id.
 */
package com.dortefen.ui.component.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.dortefen.ui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.component.badge.IBadgeViewObserver
import com.dortefen.ui.component.badge.WubaBadgeView
import com.dortefen.ui.utils.Logger
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.string

/**
 * 操作按钮抽象类，支持icon、文本及badge
 *
 */
abstract class WubaActionView<T> : RelativeLayout, View.OnClickListener {

    //action button内部自定义badge容器
    internal var badgeView: WubaBadgeView? = null
    //action view监听(尺寸、可见性变化)
    private var mActionViewObserver: IActionViewObserver? = null
    //badge监听
    private var mBadgeViewObserver: IBadgeViewObserver? = null

    /**
     * Placeholder that generateBadgeView inflates into the badge view.
     */
    private var mBadgeViewStub: ViewStub? = null

    //显示类型，为空时根据内容计算
    protected var mDisplayType: Int? = null

    //外部设置的click listener
    private var mExternalClickListener: OnClickListener? = null

    //icon相关
    internal val iconDrawableId: Int?
        get() = mIconDrawableId
    /**
     * The setters keep these three consistent: a resource id clears the URL, a Drawable clears the
     * id and URL, and a URL keeps the placeholder drawable but clears the id.
     */
    private var mIconDrawable: Drawable? = null
    private var mIconUrl: String? = null
    private var mIconDrawableId: Int? = null
    /**
     * Stays null if the inflated layout has no view with the icon id, so every use goes through a
     * safe call.
     */
    protected var mIconView: ImageView? = null

    //文本相关
    @ColorInt
    private var mTitleTextColor: Int? = null
    protected var mTitleTextView: TextView? = null
    private var mTitleText: CharSequence? = null

    //internal使用的cliklistener
    private var mInternalClickListener: OnClickListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * layoutId and onAfterInflater run here, during superclass construction, before subclass
     * property initializers, so overrides must not rely on subclass state.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Inflating must come first so setupActionButton has views to write into; at construction the
     * stored fields are still null.
     */
    private fun init() {
        initViews()
        setupActionButton()
    }

    private fun initViews() {
        // attachToRoot is true, so the inflated content becomes a child of this layout.
        LayoutInflater.from(context).inflate(layoutId(), this, true)
        mIconView = findViewById(R.id.sys_actb_action_icon)
        mTitleTextView = findViewById(R.id.sys_actb_action_text)
        mBadgeViewStub = findViewById(R.id.sys_actb_badge)
        onAfterInflater()
        // Calls super because this class overrides setOnClickListener to fill the internal slot;
        // this registers the view itself as the platform listener, so onClick always fans out.
        super.setOnClickListener(this)
    }

    private fun setupActionButton() {
        updateActionIcon()
        mTitleTextView?.text = mTitleText
        mTitleTextColor?.let { mTitleTextView?.setTextColor(it) }
    }

    abstract fun layoutId(): Int

    //initView之后一些初始化操作
    protected open fun onAfterInflater() {}

    abstract fun setupAppearanceByType(type: Int?)

    abstract fun getDefaultWidth(): Int

    abstract fun getDefaultHeight(): Int

    /**
     * The old visibility is read before super changes it, so the observer hears only real changes.
     */
    override fun setVisibility(visibility: Int) {
        val notify = visibility != this.visibility
        super.setVisibility(visibility)
        if (notify) {
            mActionViewObserver?.onActionViewVisibleChanged(this)
        }
    }

    /**
     * 设置监听
     */
    fun setClickListener(listener: OnClickListener?): T {
        // Replaces only the internal listener; the cast to T lets subclasses chain setter calls.
        setOnClickListener(listener)
        return this as T
    }

    fun setClickListener(listener: ((View) -> Unit)?): T {
        // A null lambda still installs a listener, one that does nothing.
        setOnClickListener(OnClickListener { listener?.invoke(it) })
        return this as T
    }

    /**
     * The platform listener set in initViews is left in place; passing null only empties the
     * internal slot.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        this.mInternalClickListener = listener
    }

    /**
     * 点击事件：与系统统一外部一个监听，内部一个监听的方式
     * Internal event logic
     */
    override fun onClick(v: View?) {
        // Internal listener first, then the external one set by package code.
        mInternalClickListener?.onClick(v)
        mExternalClickListener?.onClick(v)
    }

    internal fun setExternalClickListener(listener: OnClickListener?) {
        mExternalClickListener = listener
    }

    internal fun setActionViewObserver(observer: IActionViewObserver?) {
        mActionViewObserver = observer
    }

    internal fun existBadge(): Boolean {
        return badgeView != null
    }

    internal fun setBadgeViewObserver(observer: IBadgeViewObserver?) {
        mBadgeViewObserver = observer
        // Also forwards the observer to a badge that already exists.
        badgeView?.setBadgeViewObserver(observer)
    }

    //暴露给子view, 进行View的布局，适应badge这种带有偏移的宽高
    internal open fun getInnerPadding(): Pair<Int?, Int?>? {
        // Before layout, width and height are 0, so the subclass defaults stand in.
        val width = if (this.width > 0) this.width else getDefaultWidth()
        val height = if (this.height > 0) this.height else getDefaultHeight()

        // Returns null for TYPE_MULTI_TEXT or when there is no content; updateBadgeParams then
        // uses 0 for both values.
        return when (calcActionType()) {
            TYPE_ICON_TEXT -> calcIconTextTypeInnerPadding(width, height)
            TYPE_ICON -> calcIconTypeInnerPadding(width, height)
            TYPE_TEXT -> calcTextTypeInnerPadding(width, height)
            else -> null
        }
    }

    /**
     * Returns (top offset of the icon, horizontal offset of the icon). Example: height 48, icon
     * 24, text 16 gives (48-24-16)/2 = 4; width 64 gives (64-24)/2 = 20.
     */
    private fun calcIconTextTypeInnerPadding(width: Int, height: Int): Pair<Int, Int> {
        val textViewHeight = calcTextViewHeight()
        val iconViewSize = calcIconViewSize()

        val inner = (height - iconViewSize - textViewHeight) / 2
        val center = (width - iconViewSize) / 2
        return Pair(inner, center)
    }

    private fun calcTextViewHeight(): Int {
        var textViewHeight = mTitleTextView?.height ?: 0
        if (textViewHeight == 0) {
            // measure(0, 0) passes an UNSPECIFIED spec on both axes, giving the view's natural
            // size before any layout pass.
            mTitleTextView?.measure(0, 0)
            textViewHeight = mTitleTextView?.measuredHeight ?: 0
        }
        return textViewHeight
    }

    private fun calcIconViewSize(): Int {
        var iconViewSize = mIconView?.width ?: 0
        if (iconViewSize == 0) {
            mIconView?.measure(0, 0)
            iconViewSize = mIconView?.measuredWidth ?: 0
        }
        return iconViewSize
    }

    /**
     * Example: a 48x48 view with a 24 icon gives (12, 12).
     */
    private fun calcIconTypeInnerPadding(width: Int, height: Int): Pair<Int, Int> {
        val iconViewSize = calcIconViewSize()
        val topPadding = (height - iconViewSize) / 2
        val centerPadding = (width - iconViewSize) / 2
        return Pair(topPadding, centerPadding)
    }

    //子类可重写，计算文本类型的内边距
    protected open fun calcTextTypeInnerPadding(width: Int, height: Int): Pair<Int, Int> {
        // Uses the icon dimension, not the text height; example: height 48 and dimension 24 give
        // 12. The horizontal value 0 centres the badge on the view's end edge.
        val targetHeight: Int =
            (height - dimenOffset(context, R.dimen.sys_actb_action_icon)).div(2)

        return Pair(targetHeight, 0);
    }

    /**
     * An explicitly set type wins over content; otherwise both icon and text give 3, icon alone 1,
     * text alone 2.
     */
    internal open fun calcActionType(): Int? {
        return mDisplayType ?: when {
            isDisplayIcon() && isDisplayText() -> TYPE_ICON_TEXT
            isDisplayIcon() -> TYPE_ICON
            isDisplayText() -> TYPE_TEXT
            else -> null
        }
    }

    /*********************  Icon相关 ***************************/

    /**
     * 获取WubaBadgeView
     */
    fun getBadgeView(): WubaBadgeView? {
        // Each call makes the badge visible and notifies the observer, even if it was already
        // shown.
        if (badgeView == null) {
            badgeView = generateBadgeView()
        }
        badgeView?.visibility = View.VISIBLE
        mBadgeViewObserver?.onBadgeVisibleChanged(badgeView, this)
        return badgeView
    }

    protected fun generateBadgeView(): WubaBadgeView? {
        try {
            // The cast fails if the stub's layout root is not a WubaBadgeView; any exception is
            // logged and null is returned.
            return mBadgeViewStub?.inflate() as WubaBadgeView
        } catch (e: Exception) {
            Logger.e("WubaActionButton#generateBadgeView: ", e)
        }
        return null
    }

    /**
     * 设置icon的drawable资源
     */
    fun setActionIcon(@DrawableRes resId: Int): T {
        this.mIconDrawableId = resId
        this.mIconDrawable = drawable(context, resId)
        this.mIconUrl = null


        // Restyling runs before the image is set, with the type worked out from the new content.
        notifyDisplayTypeChanged()
        updateActionIcon()
        return this as T
    }

    fun setActionIcon(drawable: Drawable?): T {
        this.mIconDrawable = drawable
        this.mIconDrawableId = null
        this.mIconUrl = null
        notifyDisplayTypeChanged()
        updateActionIcon()
        return this as T
    }

    fun setActionIconUrl(url: String, @DrawableRes placeholderId: Int): T {
        return setActionIconUrl(url, drawable(context, placeholderId))
    }

    fun setActionIconUrl(url: String, placeholder: Drawable?): T {
        this.mIconUrl = url
        this.mIconDrawable = placeholder
        this.mIconDrawableId = null

        notifyDisplayTypeChanged()
        updateActionIcon()
        return this as T
    }

    private fun updateActionIcon() {
        // The local drawable is shown first; with a URL, a missing placeholder falls back to the
        // default one before the engine loads the image.
        mIconView?.setImageDrawable(mIconDrawable)
        if (!mIconUrl.isNullOrEmpty()) {
            if (mIconDrawable == null) {
                mIconView?.setImageResource(R.drawable.sys_ic_placeholder)
            }
            //未测量时使用默认icon尺寸
            var width = this.width
            if (width == 0) {
                width = dimenOffset(context, R.dimen.sys_actb_action_icon)
            }
            // With no image engine registered, the placeholder stays.
            WubaUIComponent.getImageEngine()?.loadImage(
                mIconView,
                Uri.parse(mIconUrl),
                width
            )
        }
    }

    /*********************  Text相关  ***************************/
    fun setActionText(@StringRes stringId: Int): T {
        return setActionText(string(context, stringId))
    }

    fun setActionText(text: CharSequence): T {
        mTitleText = text
        mTitleTextView?.text = text
        // Runs after mTitleText is set, so calcActionType sees the new text.
        notifyDisplayTypeChanged()

        return this as T
    }

    fun setActionTextColor(@ColorInt color: Int): T {
        mTitleTextColor = color
        // Colour does not change the display type, so no restyle or observer call.
        mTitleTextView?.setTextColor(color)
        return this as T
    }

    /*********************  显示类型相关 ***************************/
    /**
     * 主动设置显示类型（图标、文本、图文）
     */
    open fun setDisplayType(type: Int): T {
        // Notifies only when the type really changes; once set, calcActionType no longer derives
        // the type from content.
        val notify = mDisplayType == null || mDisplayType != type
        this.mDisplayType = type
        if (notify) {
            notifyDisplayTypeChanged()
        }
        return this as T
    }

    /**
     * 内容或者显示类型改变时，刷新样式并通知监听
     */
    protected fun notifyDisplayTypeChanged() {
        // The observer is told even when the type stays the same, since new content may still
        // change the size.
        setupAppearanceByType(calcActionType())
        mActionViewObserver?.onActionViewSizeChanged(this)
    }

    /**
     * 判断是否展示Icon
     */
    protected fun isDisplayIcon(): Boolean {
        // An empty URL counts as no icon.
        return mIconDrawable != null || !mIconUrl.isNullOrEmpty();
    }

    /**
     * 判断是否需要展示文本
     */
    protected fun isDisplayText(): Boolean {
        return !mTitleText.isNullOrEmpty()
    }

    /**
     * Hosts badges outside their action views; findActionViewById turns a badge's tagged id back
     * into its action view.
     */
    interface BadgeParentView {
        fun addBadgeView(badgeView: WubaBadgeView, params: ViewGroup.LayoutParams)
        fun findActionViewById(id: Int): WubaActionView<*>?
    }

    internal interface IActionViewObserver {

        fun onActionViewSizeChanged(actionView: WubaActionView<*>)

        fun onActionViewVisibleChanged(actionView: WubaActionView<*>)
    }

    companion object {
        const val TYPE_ICON = 1
        const val TYPE_TEXT = 2
        const val TYPE_ICON_TEXT = 3
        /**
         * calcActionType never produces this value; it comes only from setDisplayType, and
         * getInnerPadding returns null for it.
         */
        const val TYPE_MULTI_TEXT = 4
    }

    /**
     * limitMarginEnd, if given, receives the action view and the raw marginEnd and returns the
     * value actually used.
     */
    class BadgeAttachment(
        private var parent: BadgeParentView,
        private var limitMarginEnd: ((WubaActionView<*>, Int) -> Int)? = null
    ) {

        /**
         * Returns null when no badge has been inflated. The tag records the action view id so
         * later size changes can find it.
         */
        internal fun reattachBadgeViewToParent(actionView: WubaActionView<*>): WubaBadgeView? {
            if (actionView.existBadge()) {
                actionView.badgeView?.setTag(R.id.sys_actb_badge_attach_action_tag, actionView.id)
                attachBadgeViewToRoot(actionView.badgeView, actionView)
                return actionView.badgeView
            }
            return null
        }

        private fun attachBadgeViewToRoot(badgeView: WubaBadgeView?, actionView: WubaActionView<*>) {
            if (badgeView == null) {
                return
            }
            // addView fails for a child that still has a parent, so the badge is detached from any
            // other parent first.
            if (badgeView.parent != null && badgeView.parent != parent) {
                if (badgeView.parent is ViewGroup) {
                    (badgeView.parent as ViewGroup).removeView(badgeView)
                }
            }
            // Zero-size params are temporary; the posted update sets the real ones once layout has
            // given the action view a size.
            parent.addBadgeView(badgeView, RelativeLayout.LayoutParams(0, 0))
            badgeView.post {
                updateBadgeParams(badgeView, actionView)
            }
        }

        /**
         * Centres the badge on the icon's top-end corner. Example: top offset 12 and badge height
         * 16 give topMargin max(12-8, 0) = 4; horizontal offset 20 and badge width 16 give
         * marginEnd 12.
         */
        internal fun updateBadgeParams(badgeView: WubaBadgeView, actionView: WubaActionView<*>) {
            val innerPadding = actionView.getInnerPadding()
            val topInnerPadding = innerPadding?.first ?: 0
            val centerPadding = innerPadding?.second ?: 0

            badgeView.measure(0, 0)
            val appyBadgeWidth = badgeView.measuredWidth
            val appyBadgeHeight = badgeView.measuredHeight

            val badgeLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // These rules take effect only in a RelativeLayout that holds a child with the action
            // view's id.
            badgeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, actionView.id)
            badgeLayoutParams.addRule(RelativeLayout.ALIGN_END, actionView.id)

            badgeLayoutParams.topMargin = kotlin.math.max(topInnerPadding - (appyBadgeHeight / 2), 0)
            val endAllowMarginEnd = centerPadding - (appyBadgeWidth / 2)
            badgeLayoutParams.marginEnd = limitMarginEnd?.invoke(actionView, endAllowMarginEnd) ?: endAllowMarginEnd
            badgeView.layoutParams = badgeLayoutParams
        }

        /**
         * Badges without the tag are ignored.
         */
        private fun updateBadgeParams(badgeView: WubaBadgeView?) {
            if (badgeView == null || badgeView.getTag(R.id.sys_actb_badge_attach_action_tag) == null) {
                return
            }
            val actionViewId = badgeView.getTag(R.id.sys_actb_badge_attach_action_tag) as Int
            val actionView = parent.findActionViewById(actionViewId)
            if (actionView != null) {
                updateBadgeParams(badgeView, actionView)
            }
        }

        /**
         * With no action view given, it is found through the tag; with one given, an untagged
         * badge is tagged and an existing tag is kept.
         */
        internal fun onBadgeVisibleChanged(badgeView: WubaBadgeView?, actionView: WubaActionView<*>?) {
            var findActionView = actionView
            if (findActionView == null) {
                if (badgeView?.getTag(R.id.sys_actb_badge_attach_action_tag) != null) {
                    val actionViewId =
                        badgeView.getTag(R.id.sys_actb_badge_attach_action_tag) as Int
                    findActionView = parent.findActionViewById(actionViewId)
                }
            } else {
                if (badgeView != null && badgeView.getTag(R.id.sys_actb_badge_attach_action_tag) == null) {
                    badgeView.setTag(R.id.sys_actb_badge_attach_action_tag, actionView.id)
                }
            }
            // Reattaches only when the badge is not already in the parent; a null badge passes
            // this check but attachBadgeViewToRoot returns at once.
            if (findActionView != null && badgeView?.parent != parent) {
                attachBadgeViewToRoot(badgeView, findActionView)
            }
        }

        /**
         * Recomputes the margins in place without reattaching.
         */
        internal fun onBadgeSizeChanged(badgeView: WubaBadgeView?) {
            updateBadgeParams(badgeView)
        }
    }
}
