/*
 * Shows a pager position as "cur/all" text on a pill-shaped background. setTextValue colors the
 * two parts with spans. The background is a GradientDrawable whose corner radius is reset to half
 * the height on every size change, which keeps both ends fully round.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 图集vp的指示器
 */
class SeriesPhotoViewPagerIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val bgDrawable = GradientDrawable()

    init {
        bgDrawable.shape = GradientDrawable.RECTANGLE
        bgDrawable.setColor(Color.parseColor("#222222"))
        setBackground(bgDrawable)
    }

    fun setTextValue(cur: String = "-", all: String = "-") {
        val str = "$cur/$all"
        val string = SpannableString(str)
        // Spans split at cur.length. For cur "3" and all "12" the text is "3/12", with white over
        // index 0..1 and the fixed second color over 1..4. The defaults give "-/-".
        string.setSpan(ForegroundColorSpan(Color.WHITE), 0, cur.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(ForegroundColorSpan(Color.parseColor("#929292")), cur.length, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = string
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bgDrawable.cornerRadius = h.toFloat() / 2
    }

    fun setRoundedBackgroundColor(color: Int){
        bgDrawable.setColor(color)
    }
}
