/*
 * Shows one rounded text button in a list: it inflates its layout into this FrameLayout, gives the
 * inner text view a background built in code, and sets its text and click listener. The background
 * is set once in init. Unlike the picture item, only the inner text view handles clicks.
 */
package com.dortefen.newcar.list.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.utils.dpToPx

/**
 * 列表按钮控件
 *
 */
class CarListBodyItemTextButtonView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var textView: TextView? = null
    private var callback: View.OnClickListener?=null
    init {
        LayoutInflater.from(context).inflate(R.layout.newcar_car_list_body_item_button_text, this, true)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView = findViewById(R.id.text)
        setupTextViewStyle()
    }

    /**
     * The white rounded rectangle with a grey outline is built here and not in XML, so the corner
     * radius and stroke width are computed in code; toInt drops the fractional part of the stroke
     * width.
     */
    private fun setupTextViewStyle() {
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        gd.cornerRadius = dpToPx(20f)
        gd.setColor(Color.WHITE)
        gd.setStroke(dpToPx(0.5f).toInt(), Color.parseColor("#CCCCCC"))
        textView?.background = gd
    }

    fun setText(text: String?) {
        // Passing null shows no text.
        textView?.text = text
    }

    fun registerOnPictureViewEventCallback(callback: View.OnClickListener?) {
        this.callback = callback
       // Clicks on the frame outside the text view do not reach this listener.
       textView?.setOnClickListener(callback)
    }
}
