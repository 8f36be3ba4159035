/*
 * A white card with 12dp rounded corners that shows a title, a "more" link, a hot icon loaded from
 * a URL and a paragraph of content. It forwards taps on the link and on the content to one
 * registered callback. The layout and background are built once in init. setData fills the views
 * and sets the click listeners again on every call. registerTodayNewsEventCallback can come before
 * or after setData, because each listener reads callback only when a tap happens, so taps do
 * nothing while it is null.
 */
package com.dortefen.newcar.home.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.newcar.base.utils.UIUtil
import com.dortefen.newcar.base.widget.arrow.ArrowView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class NewCarTodayNewsView constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private val tvTitle: TextView
    private val tvMore: TextView
    private val ivHot: SimpleDraweeView
    private val tvContent: TextView
    private val arrow: ArrowView

    /**
     * 事件回调
     */
    private var callback: OnTodayNewsViewEventCallback? = null

    init {
        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search the inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_home_today_news_view, this, true)
        tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvMore = view.findViewById<TextView>(R.id.tvMore)
        ivHot = view.findViewById<SimpleDraweeView>(R.id.ivHot)
        tvContent = view.findViewById<TextView>(R.id.tvContent)
        arrow = view.findViewById<ArrowView>(R.id.arrow)
        // dp2px gives a float here, so the pixel width is truncated to a whole number.
        arrow.setLineWidth(ScreenUtil.dp2px(1f).toInt())
        arrow.setLineColor(Color.parseColor("#666666"))
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        val radius = ScreenUtil.dp2px(12f)
        // The eight values are the x and y radii for each of the four corners, so every corner
        // gets the same 12dp curve.
        drawable.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        drawable.color = ColorStateList.valueOf(Color.parseColor("#FFFFFFFF"))
        background = drawable
    }

    fun setData(title: String, moreText: String, hotIconUrl: String, contentText: String) {
        tvTitle.text = title
        tvMore.text = moreText
        ivHot.setImageURI(hotIconUrl)
        // The span runs from 0 to the text length, so an empty contentText gives a zero-length
        // span.
        val spannableString = SpannableString(contentText)
        // indent the first line to leave room for the hot icon
        spannableString.setSpan(LeadingMarginSpan.Standard(UIUtil.dp2px(33f), 0), 0, contentText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tvContent.text = spannableString
        tvMore.setOnClickListener {
            callback?.onClickMoreListener()
        }
        tvContent.setOnClickListener {
            callback?.onClickContentListener()
        }
    }

    /**
     * 注册回调
     */
    fun registerTodayNewsEventCallback(callback: OnTodayNewsViewEventCallback) {
        // Only one callback is held, and a new registration replaces the earlier one.
        this.callback = callback
    }
}
