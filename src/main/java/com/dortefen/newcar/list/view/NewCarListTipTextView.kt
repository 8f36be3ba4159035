/*
 * A text view that adds spans to its current text. One inserts a bitmap as an image that sits
 * centered against the text, one colors a substring and one scales a substring. Each method copies
 * the current text into a SpannableStringBuilder, adds a span and sets the result back, so earlier
 * spans are kept. Call order matters: an insert shifts the offsets of any later text search.
 */
package com.dortefen.newcar.list.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class NewCarListTipTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * An ImageSpan that centers its bitmap vertically on the text's ascent-to-descent block
     * instead of placing it on the baseline.
     */
    class CenterImageSpan(context: Context, bitmap: Bitmap) : ImageSpan(context, bitmap) {

        override fun getSize(
            paint: Paint, text: CharSequence?,
            start: Int, end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // Widens the line metrics to fit the image, centered on the text. With ascent -30,
            // descent 8 and an image 50 high, the text is 38 high and the offset is 6, so the
            // result is ascent -36 and descent 14.
            fm?.let {
                val fontMetricsHeight = paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent
                val drawableHeight = drawable.bounds.height()
                val centerOffset = (drawableHeight - fontMetricsHeight) / 2f
                it.ascent = paint.fontMetricsInt.ascent - centerOffset.toInt()
                it.top = it.ascent
                it.descent = it.ascent + drawableHeight
                it.bottom = it.descent
            }
            // The span's width is the drawable's right bound.
            return drawable.bounds.right
        }

        override fun draw(
            canvas: Canvas, text: CharSequence?,
            start: Int, end: Int, x: Float,
            top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val fontMetricsHeight = paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent
            val drawableHeight = drawable.bounds.height()
            val centerOffset = (drawableHeight - fontMetricsHeight) / 2f
            // Places the image's top at the ascent minus half the height difference; with the
            // numbers above, that is y - 36, so there are 6px above and below the text block.
            val baselineAdjust = paint.fontMetricsInt.ascent - centerOffset.toInt()
            canvas.save()
            canvas.translate(x, (y + baselineAdjust).toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    @Suppress("DEPRECATION")
    fun insertImage(bitmap: Bitmap, width: Int, height: Int, start: Int) {
        try {
            if (!bitmap.isRecycled) {
                // The bitmap is scaled to the requested pixel size before it is wrapped in the
                // span.
                val createScaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
                val centerImageSpan = CenterImageSpan(context, createScaledBitmap)
                val spannableString = SpannableString("1")
                spannableString.setSpan(
                    centerImageSpan,
                    0,
                    "1".length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                val spannableStringBuilder = SpannableStringBuilder(text)
                // A one-character placeholder and two spaces are inserted at start; the span
                // covers only the placeholder, and the spaces remain as a gap after the image.
                spannableStringBuilder.insert(start, "1  ")
                spannableStringBuilder.setSpan(
                    centerImageSpan,
                    start,
                    start + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Any exception raised while building the span is swallowed, which leaves the text
                // unchanged.
                text = spannableStringBuilder
            }
        } catch (e: Exception) {

        }

    }

    fun setColor(target: String, color: Int) {
        val spannableStringBuilder = SpannableStringBuilder(text)
        val text = spannableStringBuilder.toString()
        // Only the first occurrence of target gets the span; if the target is not found, the text
        // is left as it is.
        val index = text.indexOf(target)
        if (index >= 0) {
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(color),
                index,
                index + target.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setText(spannableStringBuilder)
        }
    }

    fun setSize(target: String, size: Float) {
        val spannableStringBuilder = SpannableStringBuilder(text)
        val text = spannableStringBuilder.toString()
        // The span scales the target by size relative to the text size; only the first match is
        // affected.
        val index = text.indexOf(target)
        if (index >= 0) {
            spannableStringBuilder.setSpan(
                RelativeSizeSpan(size),
                index,
                index + target.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setText(spannableStringBuilder)
        }
    }
}
