/*
 * A button widget that styles itself from a type constant. Construction reads the WubaButton
 * attributes into fields, then applies a WubaButtonDrawable background (unless the layout set
 * android:background), a per-type text color, a default text size, a minimum width, centered
 * gravity and horizontal padding. setType later re-applies the background type, text color,
 * right-side drawable and padding. Link and go types show a tinted drawable on the right,
 * defaulting to an arrow resource. Clicks pass through one dispatcher registered on the
 * superclass, which calls the internal listener before the one given to setOnClickListener.
 */
package com.dortefen.ui.component.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.annotation.IntDef
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.DrawableCompat
import com.dortefen.ui.R
import com.dortefen.ui.utils.createColorStateList
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.drawable
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class WubaButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {
    // 按钮内部的点击回调
    private var mInternalClickListener: OnClickListener? = null

    // 用户设置的点击事件
    private var mExternalClickListener: OnClickListener? = null
    /**
     * Holds one of the TYPE_ constants; any other value makes getTextColorByType return null.
     */
    private var mType: Int = TYPE_FLAT
    private var mRightExtraDrawable: Drawable? = null
    /**
     * The -1 defaults mean the drawable's intrinsic size is used, because setupRightExtraDrawable
     * treats any value of 0 or less as unset.
     */
    private var mDrawableWidth: Int = DEFAULT_DRAWABLE_WIDTH
    private var mDrawableHeight: Int = DEFAULT_DRAWABLE_HEIGHT
    private var mDrawablePadding: Int = DEFAULT_DRAWABLE_PADDING
    /**
     * Non-null only when this view created its own background, so a background supplied from the
     * layout never follows setType.
     */
    private var mBackgroundDrawable: WubaButtonDrawable? = null
    private var mBackgroundInitialized: Boolean = false
    private var mTextColor: ColorStateList? = null
    /**
     * Null means the layout gave no textSize, which triggers the default size in setupButtonAttrs.
     */
    private var mTextSize: Float? = null

    /**
     * 依次分发内部与外部的点击事件
     */
    private val mDispatchClickListener: OnClickListener = object : OnClickListener {
        // The internal listener always runs first, so its effects are visible to the external
        // listener.
        override fun onClick(view: View?) {
            mInternalClickListener?.onClick(view)
            mExternalClickListener?.onClick(view)
        }
    }

    init {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val attributeArray =
            context.obtainStyledAttributes(
                attrs, R.styleable.WubaButton, defStyleAttr,
                0
            )
        // getIndex yields only attributes that actually have values, so absent ones keep the field
        // defaults.
        for (i in 0 until attributeArray.indexCount) {
            val attr = attributeArray.getIndex(i)
            when (attr) {
                R.styleable.WubaButton_wb_btn_type -> mType = attributeArray.getInt(attr, TYPE_FLAT)
                R.styleable.WubaButton_wb_btn_drawable -> mRightExtraDrawable =
                    attributeArray.getDrawable(attr)
                R.styleable.WubaButton_wb_btn_drawable_width -> mDrawableWidth =
                    attributeArray.getDimensionPixelOffset(attr, DEFAULT_DRAWABLE_WIDTH)
                R.styleable.WubaButton_wb_btn_drawable_height -> mDrawableHeight =
                    attributeArray.getDimensionPixelOffset(attr, DEFAULT_DRAWABLE_HEIGHT)
                R.styleable.WubaButton_wb_btn_drawable_padding -> mDrawablePadding =
                    attributeArray.getDimensionPixelOffset(attr, DEFAULT_DRAWABLE_PADDING)
                R.styleable.WubaButton_android_textColor -> mTextColor =
                    attributeArray.getColorStateList(attr)
                R.styleable.WubaButton_android_textSize -> mTextSize =
                    attributeArray.getDimension(attr, 0f)
                // Only the presence is recorded; the superclass has already applied the background
                // value itself.
                R.styleable.WubaButton_android_background -> mBackgroundInitialized = true
            }
        }
        // The raw attrs are still passed on so WubaButtonDrawable can read its own attributes.
        attributeArray.recycle()
        setupButtonAttrs(attrs, defStyleAttr)
        // Calls super because the override below only stores the external listener; registering
        // through it would make the dispatcher its own external listener.
        super.setOnClickListener(mDispatchClickListener)
    }

    private fun setupButtonAttrs(attrs: AttributeSet?, defStyleAttr: Int) {
        if (!mBackgroundInitialized) {
            mBackgroundDrawable = WubaButtonDrawable(context, attrs, defStyleAttr)
            background = mBackgroundDrawable
        }
        if (mTextColor == null) {
            setTextColor(getTextColorByType())
        }
        if (mTextSize == null) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_btn_text_size))
        }
        setupRightExtraDrawable()
        stateListAnimator = null // 取消点击时添加的阴影
        // Sets both the TextView minimum and the View minimum width, since measurement takes each
        // into account.
        setMinWidth(dimenOffset(context, R.dimen.sys_btn_min_width))
        minimumWidth = dimenOffset(context, R.dimen.sys_btn_min_width)
        gravity = Gravity.CENTER
        setupPaddingAttrs()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var mHeightMeasureSpec = heightMeasureSpec
        // 当高度为wrap_content时，使用默认高度
        when (MeasureSpec.getMode(heightMeasureSpec)) {
            // wrap_content in a 600px parent arrives as AT_MOST 600 and becomes EXACTLY the
            // default height, whatever the text needs; an EXACTLY spec from match_parent or a
            // fixed size passes through unchanged.
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> mHeightMeasureSpec =
                MeasureSpec.makeMeasureSpec(
                    dimenOffset(context, R.dimen.sys_btn_height_default),
                    MeasureSpec.EXACTLY
                )
        }
        super.onMeasure(widthMeasureSpec, mHeightMeasureSpec)
    }

    override fun setBackgroundColor(color: Int) {
        // Delegating keeps the drawable's corners and stroke; the default implementation would
        // replace the whole background with a plain color.
        if (background is WubaButtonDrawable) {
            (background as WubaButtonDrawable).setBackgroundColor(color)
            return
        }
        super.setBackgroundColor(color)
    }

    /**
     * Has no effect when the background is not a WubaButtonDrawable.
     */
    fun setCornerRadius(cornerRadius: Float) {
        if (background is WubaButtonDrawable) {
            (background as WubaButtonDrawable).setCornerRadius(cornerRadius)
        }
    }

    fun setType(type: Int) {
        if (mType == type) {
            return
        }
        // Leaving link or go clears only the right compound drawable and keeps the other three;
        // switching between link and go keeps it, because setupRightExtraDrawable replaces it.
        if ((mType == TYPE_LINK || mType == TYPE_GO) && type != TYPE_LINK && type != TYPE_GO) {
            val drawables = compoundDrawables
            setCompoundDrawables(drawables[0], drawables[1], null, drawables[3])
        }
        mType = type
        mBackgroundDrawable?.setType(type)
        mBackgroundDrawable?.let { background = it }
        // 重新设置字体颜色
        setTextColor(getTextColorByType())
        setupRightExtraDrawable()
        setupPaddingAttrs()
    }

    /**
     * 根据type 类型获取字体颜色
     */
    private fun getTextColorByType(): ColorStateList? {
        // Flat and go pass the same color in all three slots, while line, event and link use a
        // separate resource in the third slot.
        return when (mType) {
            TYPE_FLAT -> createColorStateList(
                context,
                R.color.sys_btn_flat_text_color,
                R.color.sys_btn_flat_text_color,
                R.color.sys_btn_flat_text_color
            )
            TYPE_LINE -> createColorStateList(
                context,
                R.color.sys_btn_line_text_color,
                R.color.sys_btn_line_text_color,
                R.color.sys_btn_line_disable_text_color
            )
            TYPE_EVENT -> createColorStateList(
                context,
                R.color.sys_btn_event_text_color,
                R.color.sys_btn_event_text_color,
                R.color.sys_btn_event_disable_text_color
            )
            TYPE_LINK -> createColorStateList(
                context,
                R.color.sys_btn_link_text_color,
                R.color.sys_btn_link_text_color,
                R.color.sys_btn_link_disable_text_color
            )
            TYPE_GO -> createColorStateList(
                context,
                R.color.sys_btn_go_text_color,
                R.color.sys_btn_go_text_color,
                R.color.sys_btn_go_text_color
            )
            else -> null
        }
    }

    /**
     * Keeps the previously stored width and height.
     */
    fun setRightExtraDrawable(mRightExtraDrawable: Drawable?) {
        this.mRightExtraDrawable = mRightExtraDrawable
        setupRightExtraDrawable()
    }

    fun setRightExtraDrawable(mRightExtraDrawable: Drawable?, width: Int, height: Int) {
        this.mRightExtraDrawable = mRightExtraDrawable
        this.mDrawableWidth = width
        this.mDrawableHeight = height
        setupRightExtraDrawable()
    }

    /**
     * Only the gap changes; the drawable and its bounds stay as they are.
     */
    fun setRightExtraDrawablePadding(padding: Int) {
        mDrawablePadding = padding
        // 重新设置 padding
        compoundDrawablePadding = mDrawablePadding
    }

    private fun setupRightExtraDrawable() {
        // For other types the stored drawable is kept but not shown, and the compound padding is
        // not touched.
        if (mType != TYPE_LINK && mType != TYPE_GO) {
            return
        }
        val tint = when (mType) {
            TYPE_LINK -> createColorStateList(
                context,
                R.color.sys_btn_link_color,
                R.color.sys_btn_link_color,
                R.color.sys_btn_link_disable_text_color
            )
            TYPE_GO -> createColorStateList(
                context,
                R.color.sys_btn_go_text_color,
                R.color.sys_btn_go_text_color,
                R.color.sys_btn_go_text_color
            )
            else -> null
        }
        // Falls back to the arrow resource when no drawable was set; mutate keeps the tint from
        // affecting other users of that shared resource.
        val drawable = mRightExtraDrawable ?: drawable(context, R.drawable.sys_btn_arrow)?.mutate()
        drawable?.let {
            // Example: a width of -1 and an intrinsic width of 24 give bounds of 24, while a width
            // of 40 gives 40 regardless of the intrinsic size.
            it.setBounds(
                0,
                0,
                if (mDrawableWidth <= 0) it.intrinsicWidth else mDrawableWidth,
                if (mDrawableHeight <= 0) it.intrinsicHeight else mDrawableHeight
            )
            DrawableCompat.wrap(it.mutate()).let { wrapped ->
                tint?.let { tint -> DrawableCompat.setTintList(wrapped, tint) }
            }
            // setCompoundDrawables uses the bounds set above rather than the intrinsic ones, and
            // it clears the left, top and bottom drawables.
            setCompoundDrawables(null, null, it, null)
        }
        compoundDrawablePadding = mDrawablePadding
    }

    /**
     * 根据按钮类型设置左右padding
     */
    private fun setupPaddingAttrs() {
        // Only the link type gets a separate right padding; go keeps symmetric padding even though
        // it also shows a drawable.
        val padding = dimenOffset(context, R.dimen.sys_btn_padding_horizontal)
        val paddingRight = dimenOffset(context, R.dimen.sys_btn_arrow_padding_right)
        setPadding(padding, 0, if (mType == TYPE_LINK) paddingRight else padding, 0)
    }

    fun setStrokeColor(color: Int) {
        if (background is WubaButtonDrawable) {
            (background as WubaButtonDrawable).setStrokeColor(color)
        }
    }

    fun setStrokeColor(color: ColorStateList?) {
        if (background is WubaButtonDrawable) {
            (background as WubaButtonDrawable).setStrokeColor(color)
        }
    }

    fun setStrokeWidth(width: Int) {
        if (background is WubaButtonDrawable) {
            (background as WubaButtonDrawable).setStrokeWidth(width)
        }
    }

    /**
     * Only the external listener is replaced; passing null clears it while the dispatcher stays
     * registered and the internal listener still runs.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        mExternalClickListener = l
    }

    /**
     * Visible only inside this module, so components built on the button can react to clicks
     * without taking the public listener slot.
     */
    internal fun setInternalClickListener(listener: OnClickListener) {
        this.mInternalClickListener = listener
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(TYPE_FLAT, TYPE_LINE, TYPE_EVENT, TYPE_LINK, TYPE_GO)
    annotation class WubaButtonType

    companion object {
        /**
         * The values 1 to 5 are matched against the integer read from wb_btn_type.
         */
        const val TYPE_FLAT: Int = 0x1
        const val TYPE_LINE: Int = 0x2
        const val TYPE_EVENT: Int = 0x3
        const val TYPE_LINK: Int = 0x4
        const val TYPE_GO: Int = 0x5
        private const val DEFAULT_DRAWABLE_WIDTH = -1
        private const val DEFAULT_DRAWABLE_HEIGHT = -1
        private const val DEFAULT_DRAWABLE_PADDING = 0
    }
}
