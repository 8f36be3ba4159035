/*
 * Draws a background bitmap stretched to the view bounds, an optional rounded dashed border, and a
 * list of markers, each an optional two-circle dot with an optional label and a smaller sub-label.
 * Height comes from the measured width and aspectRatio. Callers add markers with 0–1 coordinates
 * through addCircleWithText, and onDraw maps them to pixels on every frame, so markers follow size
 * changes. Each setter stores its value and invalidates, and setAspectRatio also requests a new
 * layout. The inner, outer and text paints are shared and get their colors and sizes again for
 * each marker inside the draw loop.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class  SeriesSketchPictureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * Null means no background is drawn; the border and markers still are.
     */
    private var backgroundImage: Bitmap? = null
    private val innerCirclePaint = Paint()
    private val outerCirclePaint = Paint()
    private val textPaint = Paint().apply {
        color = Color.parseColor("#333333")
        isAntiAlias = true
    }

    private val subTextPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#333333")
    }

    private val borderPaint = Paint()

    /**
     * Kept in insertion order and drawn in that order, so later markers paint over earlier ones.
     */
    private val points = mutableListOf<Point>()

    // 默认宽高比
    private var aspectRatio = 1.969697f

    // 调整虚线参数，使其更明显
    // 虚线宽度（像素）
    private val borderDashWidth = 1f

    // 虚线间隔（像素）
    private val borderDashGap = 2f

    private var showBorder = true // 控制是否显示虚线边框，默认显示

    init {
        // 虚线边框画笔
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = ScreenUtil.dp2px(1f).toFloat()
        borderPaint.color = Color.BLACK
        // The dash pattern is 1dp drawn and 2dp gap, converted to pixels once at construction. The
        // borderDashWidth and borderDashGap fields do not feed it.
        borderPaint.pathEffect = DashPathEffect(
            floatArrayOf(ScreenUtil.dp2px(1f).toFloat(), ScreenUtil.dp2px(2f).toFloat()),
            0f
        )
    }

    /**
     * Coordinates are fractions of the view size. A null textPosition leaves the label starting at
     * the dot center, with its baseline through that center.
     */
    private data class Point(
        val x: Float, // Normalized x-coordinate (0-1)
        val y: Float, // Normalized y-coordinate (0-1)
        val text: String, // Optional additional text
        val subText: String,
        val textPosition: TextPosition?, // Relative position to the circle
        val showTextVagueBg: Boolean, // Whether to show light background
        val showDot: Boolean, // Whether to show the dot
        val innerColor: Int, // Inner circle color
        val outerColor: Int // Outer circle color
    )

    enum class TextPosition {
        TOP, BOTTOM, LEFT, RIGHT
    }

    fun setShowBorder(showBorder: Boolean) {
        this.showBorder = showBorder
        invalidate()
    }

    fun setBackgroundImage(backgroundImage: Bitmap?) {
        this.backgroundImage = backgroundImage
        invalidate()
    }

    fun setAspectRatio(ratio: Float) {
        aspectRatio = ratio
        requestLayout()  // 请求重新布局以应用新的比例
        invalidate()
    }

    /**
     * Null text becomes empty and null colors become white. A coordinate pair with either value
     * outside 0–1 is replaced as a whole, so (0.5, 1.2) is stored as (0, 0), the top-left corner.
     */
    fun addCircleWithText(
        circleX: Float,
        circleY: Float,
        text: String?,
        subText: String?,
        textPosition: TextPosition? = TextPosition.BOTTOM,
        showDot: Boolean,
        showTextVagueBg: Boolean,
        innerColor: Int? = Color.WHITE,
        outerColor: Int? = Color.WHITE
    ) {
        // If either coordinate is outside the 0-1 range, both fall back to 0
        var validX = circleX
        var validY = circleY
        if (circleX < 0f || circleX > 1f || circleY < 0f || circleY > 1f) {
            validX = 0f
            validY = 0f
        }
        val nonNullText = text ?: ""
        val nonNullSubText = subText ?: ""
        val nonNullInnerColor = innerColor ?: Color.WHITE
        val nonNullOuterColor = outerColor ?: Color.WHITE

        points.add(
            Point(
                x = validX,
                y = validY,
                text = nonNullText,
                subText = nonNullSubText,
                textPosition = textPosition,
                showTextVagueBg = showTextVagueBg,
                showDot = showDot,
                innerColor = nonNullInnerColor,
                outerColor = nonNullOuterColor
            )
        )
        invalidate()
    }

    fun clearCircles() {
        points.clear()
        invalidate()
    }

    // 根据 aspectRatio 计算高度
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is taken from the spec size whatever the mode, and height is width divided by the
        // ratio, truncated. For example, 394px / 1.969697 ≈ 200.03 gives 200px.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = (width / aspectRatio).toInt()
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {

        // Draw background image
        try {
            backgroundImage?.let {
                // The null source rect draws the whole bitmap scaled into the view, stretching it
                // if the aspect ratios differ.
                canvas.drawBitmap(it, null, Rect(0, 0, width, height), null)
            }
        } catch (e: Exception) {
            // A drawing failure is only logged, and the border and markers are still drawn.
            e.printStackTrace()
        }


        // 绘制虚线边框
        if (showBorder) {
            val path = Path()
            // The stroke is centered on the rect edge, so half of the border width falls outside
            // the view bounds.
            val borderRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            // The corner radius is four times the dp-converted borderDashWidth.
            path.addRoundRect(
                borderRect,
                ScreenUtil.dp2px(borderDashWidth) * 4f,
                // 圆角半径
                ScreenUtil.dp2px(borderDashWidth) * 4f,
                Path.Direction.CW
            )
            canvas.drawPath(path, borderPaint)
        }

        // Constants
        val density = resources.displayMetrics.density
        // Sizes scale with density. At density 3 the outer radius is 15px, the inner 7.5px and the
        // label gap 24px.
        val innerCircleRadius = 2.5f * density  // 内圆半径
        val outerCircleRadius = 5f * density    // 外圆半径
        val distance = 8f * density             // 文字与圆点的距离

        // Draw points
        points.forEach { point ->
            val centerX = point.x * width
            // For example, x = 0.25 on a 400px-wide view puts the center at 100px.
            val centerY = point.y * height


            // Inner circle color
            innerCirclePaint.apply {
                color = point.innerColor
            }
            // Outer circle color
            outerCirclePaint.apply {
                color = point.outerColor
            }

            // Colors are applied even when the dot is hidden, and only the dot uses them.
            if (point.showDot) {
                canvas.drawCircle(centerX, centerY, outerCircleRadius, outerCirclePaint)
                canvas.drawCircle(centerX, centerY, innerCircleRadius, innerCirclePaint)
            }

            // Draw text if available
            point.text.takeIf { it.isNotBlank() }?.let { text ->
                val textBounds = Rect()
                // The size is set again for every marker because the paint is shared.
                textPaint.textSize = ScreenUtil.sp2px(11f).toFloat()
                textPaint.getTextBounds(text, 0, text.length, textBounds)
                // The bounds measure the ink of these exact glyphs, so labels with different
                // characters get different heights.
                val textHeight = textBounds.height().toFloat()

                val textWidth = textBounds.width().toFloat()

                var textX = centerX
                var textY = centerY


                // Calculate text position
                when (point.textPosition) {
                    TextPosition.TOP -> {
                        textX = centerX - textWidth / 2
                        textY = centerY - (distance + outerCircleRadius)
                    }

                    TextPosition.BOTTOM -> {
                        textX = centerX - textWidth / 2
                        textY = centerY + (outerCircleRadius + textHeight + distance)
                    }

                    TextPosition.LEFT -> {
                        textX = centerX - (outerCircleRadius + textWidth + distance)
                        textY = centerY + textHeight / 2
                    }

                    TextPosition.RIGHT -> {
                        textX = centerX + (distance + outerCircleRadius)
                        textY = centerY + textHeight / 2
                    }

                    else -> {
                    }
                }

                // Draw subText if available
                point.subText.takeIf { it.isNotBlank() }?.let { subText ->
                    val subTextBounds = Rect()
                    // The sub-label is centered under the label's measured width, with its
                    // baseline textHeight plus 1dp below the label baseline.
                    subTextPaint.textSize = ScreenUtil.sp2px(8f).toFloat() // 设置更小的字体大小
                    subTextPaint.getTextBounds(subText, 0, subText.length, subTextBounds)
                    val subTextHeight = subTextBounds.height().toFloat()

                    // 计算subText的居中位置
                    val subTextX = textX + (textWidth - subTextBounds.width()) / 2

                    // 在文字下方绘制subText，使用相同的缩进方式
                        canvas.drawText(subText, subTextX , textY + textHeight + ScreenUtil.dp2px(1f), subTextPaint)
                }

                // 仅当 showTextVagueBg 为 true 时绘制背景
                if (point.showTextVagueBg) {
                    // Draw background with rounded rectangle
                    val backgroundPadding = 5f
                    // The box extends 5px past each side of the label and 8px past its top and
                    // baseline. It is drawn after the sub-label, so it tints the sub-label where
                    // they overlap, but it sits under the main label.
                    val backgroundRect = RectF(
                        textX - backgroundPadding,
                        textY - textHeight - 8f,
                        textX + textWidth + backgroundPadding,
                        textY + 8f
                    )
                    val backgroundPaint = Paint().apply {
                        color = Color.parseColor("#75FFFFFF")  // 透明度0.45的白色
                    }
                    canvas.drawRoundRect(backgroundRect, 6f, 6f, backgroundPaint)
                }

                // 根据是否有 subText 设置主文字样式
                if (point.subText.isNotBlank()) {
                    // The bounds used for positioning were measured before this bold typeface is
                    // set. The typeface is reset to normal after drawing, because the paint is
                    // shared with the next marker.
                    textPaint.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                }

                // Draw the main text
                    canvas.drawText(text, textX, textY, textPaint)

                // 恢复默认样式，避免影响后续文字绘制
                textPaint.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
            }
        }
    }
}
