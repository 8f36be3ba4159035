/*
 * A plain View whose onDraw only calls the base class drawing. Its three constructors chain to the
 * three-argument super constructor, so it can be created in code or inflated from XML.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

class SimpleProgressView : View {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
