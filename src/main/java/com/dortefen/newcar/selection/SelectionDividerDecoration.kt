/*
 * Draws a light-gray cross over the RecyclerView so it looks split into four cells: one horizontal
 * line across the middle and a vertical line at the center with a break around the middle. Drawing
 * happens in onDraw, beneath the item views, and only when the theme supplies the drawable read in
 * init. draGridLine is open so a subclass can draw a different pattern.
 */
package com.dortefen.newcar.selection

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.detail.newcarparam.view.DividerItemDecoration

open class SelectionDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private lateinit var mContext: Context
    private var mDivider: Drawable? = null

    init {
        this.mContext = context
        // Reads the first attribute of DividerItemDecoration.ATRRS from the theme. The drawable is
        // never painted; it only decides whether any lines are drawn. The TypedArray is recycled
        // right after the read.
        val typedArray = context.obtainStyledAttributes(DividerItemDecoration.ATRRS)
        mDivider = typedArray.getDrawable(0)
        typedArray.recycle()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        draGridLine(c, parent, state)
    }

    open fun draGridLine(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (mDivider != null) {
            // 水平方向的分割线
            val lineLeft = parent.left + DisplayUtil.dip2px(mContext,10f)
            val lineRight = parent.right -DisplayUtil.dip2px(mContext,10f)
            val middleY = parent.top + parent.height / 2
            val middleStopY = middleY + 1
            val paint = Paint()
            paint.color = Color.parseColor("#F2F2F2")
            canvas.drawLine(lineLeft.toFloat(),middleY.toFloat(), lineRight.toFloat(), middleStopY.toFloat(), paint)

            val middleX = parent.width / 2
            val middleStopX = middleX +1
            val topHeght = parent.top + DisplayUtil.dip2px(mContext,10f)
            // With top 0, height 200px and 10dp = 20px, the horizontal line sits at y 100, the
            // upper vertical segment spans 20 to 80 and the lower one spans 120 to 180.
            val bottomHeight = (parent.top + parent.height / 2) - DisplayUtil.dip2px(mContext,10f)
            canvas.drawLine(middleX.toFloat(), topHeght.toFloat(), middleStopX.toFloat(), bottomHeight.toFloat(),
                    paint)

            val lowerTop = parent.top + parent.height / 2 + DisplayUtil.dip2px(mContext,10f)
            val lowerBottom = parent.bottom - DisplayUtil.dip2px(mContext,10f)
            canvas.drawLine(middleX.toFloat(), lowerTop.toFloat(), middleStopX.toFloat(), lowerBottom.toFloat(),
                    paint)
        }
    }
}
