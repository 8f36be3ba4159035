/*
 * Draws a white recommendation header with 11dp side margins and rounded top corners, all set up
 * in code instead of through layout attributes. bindData only replaces the title text.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.utils.dpToPx

class SeriesCardRecommendTitle : ConstraintLayout {

    var itemView: ViewGroup? = null
    private var titleView: TextView? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // These are LinearLayout params, so the 11dp side margins apply when a LinearLayout parent
        // keeps these params as they are.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(11f.dpToPx().toInt(), 0, 11f.dpToPx().toInt(), 0)

        setLayoutParams(layoutParams)

        itemView = LayoutInflater.from(context).inflate(R.layout.newcar_layout_recommend_title, this, true) as ViewGroup
        titleView = itemView?.findViewById(R.id.tv_dealer_title) as TextView?

        // Only the top corners are rounded
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        // cornerRadii holds x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so the first four values give the two top corners 10dp each.
        gradientDrawable.cornerRadii = floatArrayOf(10f.dpToPx(),10f.dpToPx(),10f.dpToPx(),10f.dpToPx(),
            0f,0f,0f,0f)
        gradientDrawable.setColor(Color.WHITE)

        setBackground(gradientDrawable)
    }

    /**
     * Can be called repeatedly; it changes only the text and leaves the layout params and
     * background untouched.
     */
    fun bindData(data: String) {
        titleView?.text = data
    }
}
