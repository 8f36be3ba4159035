/*
 * A GradientDrawable that keeps its fill and stroke as ColorStateLists and resolves them again for
 * each drawable state. It can also tie the corner radius to half the shorter side of its bounds.
 * The four-argument constructor stores the values and calls setupDrawableAttrs. That method fills
 * null fields from the overridable getDefault hooks and passes them to setColor, setStroke and
 * cornerRadius. The setters resolve colors against the current state at once. onStateChange
 * resolves them again, and isStateful makes the host send state changes at all. onBoundsChange
 * recomputes the radius while half-of-height mode is on.
 */
package com.dortefen.ui.component.widget

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt

open class WubaRoundDrawable : GradientDrawable {
    /**
     * 是否用Drawable 方式设置背景，会一直覆盖背景色
     */
    protected var mBackgroundDrawable: Drawable? = null

    /**
     * 圆角是否等于控件宽高较小值的一半
     */
    protected var mCornerRadiusHalfOfHeight = false

    /**
     * 背景色
     */
    protected var mBackgroundColor: ColorStateList? = null

    /**
     * 边框的颜色值
     */
    protected var mStrokeColor: ColorStateList? = null

    /**
     * 边框的宽度值
     */
    protected var mStrokeWidth: Int? = null

    /**
     * 圆角的大小
     */
    protected var mCornerRadius: Float? = null

    /**
     * This constructor and the orientation one skip setupDrawableAttrs, so fill, stroke and radius
     * stay at GradientDrawable defaults until a setter is called.
     */
    constructor()

    constructor(orientation: Orientation, colors: IntArray) : super(orientation, colors)

    /**
     * 可以根据ColorStateList变化的drawable
     * @param backgroundColor 背景颜色值
     * @param strokeColor 边框颜色值
     * @param strokeWidth 边框宽度
     * @param cornerRadius 圆角
     */
    constructor(
        backgroundColor: ColorStateList?,
        strokeColor: ColorStateList?,
        strokeWidth: Int?,
        cornerRadius: Float?
    ) {
        mBackgroundColor = backgroundColor
        mStrokeColor = strokeColor
        mStrokeWidth = strokeWidth
        mCornerRadius = cornerRadius
        setupDrawableAttrs()
    }

    protected open fun getDefaultBackgroundColor(): ColorStateList? {
        return null
    }

    protected open fun getDefaultStrokeColor(): ColorStateList? {
        return null
    }

    protected open fun getDefaultStrokeWidth(): Int {
        return 0
    }

    protected open fun getDefaultCornerRadius(): Float {
        return 0f
    }

    /**
     * Called from a constructor, so overridden getDefault hooks run before any subclass field
     * initialisers. The fill is skipped while mBackgroundDrawable is set. setBackgroundColor
     * stores the fallback list in mBackgroundColor, so state changes also use it.
     */
    protected fun setupDrawableAttrs() {
        if (mBackgroundDrawable == null) {
            setBackgroundColor(mBackgroundColor ?: getDefaultBackgroundColor())
        }
        if (mStrokeColor == null) {
            mStrokeColor = getDefaultStrokeColor()
        }
        if (mStrokeWidth == null) {
            mStrokeWidth = getDefaultStrokeWidth()
        }
        setStrokeStyle(mStrokeWidth, mStrokeColor)
        if (mCornerRadius == null) {
            mCornerRadius = getDefaultCornerRadius()
        }
        cornerRadius = mCornerRadius?.toFloat() ?: 0f
    }


    /**
     * GradientDrawable takes an x,y pair per corner in the order top-left, top-right,
     * bottom-right, bottom-left. Each corner here gets equal x and y, so (8,8,0,0) rounds only the
     * top edge.
     */
    fun setCornerRadii(leftTop: Float, rightTop: Float, rightBottom: Float, leftBottom: Float) {
        setCornerRadii(floatArrayOf(leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom))
    }

    /**
     * Re-runs onBoundsChange with the current bounds so the radius updates without waiting for a
     * resize. Turning the mode off leaves the last computed radius in place.
     */
    fun setCornerRadiusHalfOfHeight(cornerRadiusHalfOfHeight: Boolean) {
        mCornerRadiusHalfOfHeight = cornerRadiusHalfOfHeight
        val bounds = bounds
        onBoundsChange(bounds)
    }

    fun setBackgroundColor(@ColorInt color: Int) {
        // An empty state spec matches every state, so this one-color list gives the same color in
        // any state.
        setBackgroundColor(ColorStateList(arrayOf(intArrayOf()), intArrayOf(color)))
    }

    fun setBackgroundColor(colorStateList: ColorStateList?) {
        mBackgroundColor = colorStateList
        // Resolved against the current state; a null list or an unmatched state gives a
        // transparent fill.
        setColor(colorStateList?.getColorForState(state, Color.TRANSPARENT) ?: Color.TRANSPARENT)
    }

    fun setStrokeWidth(strokeWidth: Int) {
        setStrokeStyle(strokeWidth, mStrokeColor)
    }

    fun setStrokeColor(@ColorInt strokeColor: Int) {
        val color = ColorStateList(arrayOf(intArrayOf()), intArrayOf(strokeColor))
        setStrokeStyle(mStrokeWidth, color)
    }

    fun setStrokeColor(colorStateList: ColorStateList?) {
        setStrokeStyle(mStrokeWidth, colorStateList)
    }

    fun setStrokeStyle(width: Int?, color: ColorStateList?) {
        // A null width is stored as 0, and a null list gives a transparent stroke.
        mStrokeWidth = width ?: 0
        mStrokeColor = color
        val strokeColor = color?.getColorForState(state, Color.TRANSPARENT)  ?: Color.TRANSPARENT
        setStroke(mStrokeWidth ?: 0, strokeColor)
    }

    /**
     * Returning true asks the host to redraw. Any non-null list is resolved again for the new
     * state, falling back to transparent when no entry matches.
     */
    override fun onStateChange(stateSet: IntArray): Boolean {
        var changed = super.onStateChange(stateSet)
        val color: ColorStateList? = mBackgroundColor
        if (color != null) {
            setColor(color.getColorForState(stateSet, Color.TRANSPARENT))
            changed = true
        }
        val strokeColor: ColorStateList? = mStrokeColor
        if (strokeColor != null) {
            val strokeStateColor = strokeColor.getColorForState(stateSet, Color.TRANSPARENT)
            setStroke(mStrokeWidth ?: 0, strokeStateColor)
            return true
        }
        return changed
    }

    override fun isStateful(): Boolean {
        // Without true here the host does not pass state changes, so pressed or disabled colors
        // would never show.
        return mBackgroundColor != null && mBackgroundColor?.isStateful() ?: false
                || mStrokeColor != null && mStrokeColor?.isStateful() ?: false
                || super.isStateful()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        if (mCornerRadiusHalfOfHeight) {
            // Example: bounds of 200x80 give a radius of 40, a pill shape. mCornerRadius is
            // updated too, so a later setupDrawableAttrs keeps this value.
            val cornerRadiusHalfOfHeight = bounds.height().coerceAtMost(bounds.width()).toFloat() / 2
            mCornerRadius = cornerRadiusHalfOfHeight
            cornerRadius = cornerRadiusHalfOfHeight
        }
    }
}
