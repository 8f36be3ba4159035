/*
 * Works out the default fill, stroke colour, stroke width and corner radius of the button
 * background from an integer type code. The type is read from the wb_btn_type attribute in init,
 * with FLAT when the attribute is missing, and setType can change it later. Both paths end in
 * setupDrawableAttrs of the round drawable base. The getDefault overrides below answer from mType
 * at the moment they are called.
 */
package com.dortefen.ui.component.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.dortefen.ui.R
import com.dortefen.ui.component.widget.WubaRoundDrawable
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.createColorStateListByColor
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset

/**
 * Background of WubaButton: a rounded shape whose fill and stroke follow the button type
 * (FLAT and GO filled, LINE and EVENT outlined, LINK without background).
 */
class WubaButtonDrawable(
    private val context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : WubaRoundDrawable() {

    private var mType: Int = WubaButton.TYPE_FLAT

    init {
        // mType is stored before setupDrawableAttrs runs, so the defaults are worked out for the
        // styled type and not for the FLAT initializer. The typed array is recycled once the
        // single value has been read.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.WubaButton, defStyleAttr, 0)
        mType = ta.getInt(R.styleable.WubaButton_wb_btn_type, WubaButton.TYPE_FLAT)
        ta.recycle()
        setupDrawableAttrs()
    }

    fun setType(type: Int) {
        mType = type
        // The previous type's background, stroke colour and stroke width are nulled before setup
        // runs again, so no value set for the old type is carried over to the new one.
        mBackgroundColor = null
        mStrokeColor = null
        mStrokeWidth = null
        setupDrawableAttrs()
    }

    override fun getDefaultBackgroundColor(): ColorStateList? {
        return when (mType) {
            // Only FLAT and GO get a fill. It is built from Primary_1, its darkened copy from
            // pressedColor and Secondary_1. Every other type code gets null.
            WubaButton.TYPE_FLAT, WubaButton.TYPE_GO -> {
                val primary = context.color(R.color.Primary_1)
                context.createColorStateListByColor(primary, pressedColor(primary), context.color(R.color.Secondary_1))
            }
            else -> null
        }
    }

    override fun getDefaultStrokeColor(): ColorStateList? {
        return when (mType) {
            // LINE outlines with FontColor_3, FontColor_2 and Secondary_1. EVENT outlines with the
            // same three colours that FLAT uses for its fill.
            WubaButton.TYPE_LINE -> {
                val line = context.color(R.color.FontColor_3)
                context.createColorStateListByColor(line, context.color(R.color.FontColor_2), context.color(R.color.Secondary_1))
            }
            WubaButton.TYPE_EVENT -> {
                val primary = context.color(R.color.Primary_1)
                context.createColorStateListByColor(primary, pressedColor(primary), context.color(R.color.Secondary_1))
            }
            else -> null
        }
    }

    override fun getDefaultStrokeWidth(): Int {
        // Only the two outlined types get a stroke width. Every other type gets 0.
        return if (mType == WubaButton.TYPE_LINE || mType == WubaButton.TYPE_EVENT) {
            context.dimenOffset(R.dimen.sys_btn_stroke_width)
        } else 0
    }

    override fun getDefaultCornerRadius(): Float {
        return context.dimen(R.dimen.sys_btn_corner_radius)
    }

    /** The pressed state darkens the colour by a fifth. */
    private fun pressedColor(color: Int): Int {
        // Each channel is cut with integer division and alpha is kept. For example, 0xFF3366CC
        // gives r 51*4/5=40, g 102*4/5=81 and b 204*4/5=163, so the result is 0xFF2851A3.
        val r = (color shr 16 and 0xFF) * 4 / 5
        val g = (color shr 8 and 0xFF) * 4 / 5
        val b = (color and 0xFF) * 4 / 5
        return (color and -0x1000000) or (r shl 16) or (g shl 8) or b
    }
}
