/*
 * Draws a title strip split into three equal-width parts: a dotted grid in the left and right
 * thirds, and optional bold text centred in the middle third. onDraw converts the dp sizes to
 * pixels on every pass, draws the left grid, then the text, then the right grid. Each grid is 10
 * columns by 4 rows of small circles whose alpha fades from opaque at the edge nearest the text to
 * transparent at the outer edge.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class SeriesTitleView : View {

    companion object {
        private const val NUM_COLUMNS = 10
        private const val NUM_ROWS = 4
        private const val CIRCLE_DIAMETER_DP = 3
        private const val CIRCLE_SPACING_DP = 1
        private val CIRCLE_COLOR: Int = Color.parseColor("#F6C8BB")
        private val TEXT_COLOR: Int = Color.parseColor("#FF333333")
        private const val TEXT_SIZE_SP = 16
        private const val TEXT_PADDING_DP = 14
    }

    /**
     * Every assignment, including null or an unchanged value, requests a redraw; with null only
     * the two grids are drawn.
     */
    var centerText: String? = null
        set(value) {
            field = value
            invalidate()
        }

    private val circlePaint = Paint()
    private val textPaint = Paint()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init()
    }

    private fun init() {
        circlePaint.isAntiAlias = true
        textPaint.isAntiAlias = true
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            TEXT_SIZE_SP.toFloat(),
            resources.displayMetrics
        )
        textPaint.color = TEXT_COLOR
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Integer division: a width of 1000 gives parts starting at 0, 333 and 666, so the last
        // pixel column stays empty.
        val partWidth = width / 3
        // At density 3.0 this gives a 9 px diameter and 3 px spacing; toInt truncates fractional
        // pixels.
        val circleDiameter = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            CIRCLE_DIAMETER_DP.toFloat(), resources.displayMetrics
        ).toInt()
        val spacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            CIRCLE_SPACING_DP.toFloat(), resources.displayMetrics
        ).toInt()


        drawCirclePart(canvas, 0, 0, partWidth, height, circleDiameter, spacing, false)


        centerText?.let { text ->
            textPaint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            val textWidth = textPaint.measureText(text)
            // Starts the text in the middle third so its width is centred there.
            val textStartX = partWidth + (partWidth - textWidth) / 2
            // Ascent is negative and descent positive, so subtracting half their sum puts the
            // glyphs' visual middle on the view's vertical middle.
            val textStartY = height / 2 - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(text, textStartX, textStartY, textPaint)
        }

        drawCirclePart(canvas, 2 * partWidth, 0, partWidth, height, circleDiameter, spacing, true)
    }

    private fun drawCirclePart(
        canvas: Canvas,
        left: Int,
        top: Int,
        partWidth: Int,
        contentHeight: Int,
        circleDiameter: Int,
        spacing: Int,
        leftToRight: Boolean
    ) {
        // With 9 px circles and 3 px spacing the block is 10*9+9*3 = 117 px wide and 4*9+3*3 = 45
        // px tall.
        val totalWidth = NUM_COLUMNS * circleDiameter + (NUM_COLUMNS - 1) * spacing
        val totalHeight = NUM_ROWS * circleDiameter + (NUM_ROWS - 1) * spacing
        // Right-to-left grids start at the last column's x, so column 0, the opaque one, sits at
        // the right edge beside the text and later columns step left. If the block is wider than
        // the part, the offset turns negative and the grid overflows both sides.
        val startX = if (leftToRight) {
            left + (partWidth - totalWidth) / 2
        } else {
            left + (partWidth - totalWidth) / 2 + totalWidth - circleDiameter
        }
        val startY = top + (contentHeight - totalHeight) / 2

        for (row in 0 until NUM_ROWS) {
            for (col in 0 until NUM_COLUMNS) {
                val x = if (leftToRight) {
                    startX + col * (circleDiameter + spacing)
                } else {
                    startX - col * (circleDiameter + spacing)
                }
                val y = startY + row * (circleDiameter + spacing)

                val circleColor = getColorForColumn(col)
                circlePaint.color = circleColor

                // Integer halves: a 9 px diameter gives radius 4 and a centre 4 px in, so circles
                // are slightly smaller than the cell.
                canvas.drawCircle(
                    (x + circleDiameter / 2).toFloat(),
                    (y + circleDiameter / 2).toFloat(),
                    (circleDiameter / 2).toFloat(),
                    circlePaint
                )
            }
        }
    }

    private fun getColorForColumn(col: Int): Int {
        // Column 0 gives alpha 255, column 3 gives 1-3/9 ≈ 0.667, which becomes 170, and column 9
        // gives 0, so the outermost column is invisible.
        val alpha = 1 - col.toFloat() / (NUM_COLUMNS - 1)
        val alphaInt = (alpha * 255).toInt()
        return Color.argb(alphaInt, 246, 200, 187)
    }
}
