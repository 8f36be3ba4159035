/*
 * Custom frame layout that shows one advert in one of two inflated sub-layouts, chosen by the
 * bean's type. Every constructor inflates the same layout into this view, and onFinishInflate
 * looks up the child views. setupLiveAdvert then toggles visibility, loads the icon and formats
 * the description. Until the lookup has run, the view fields stay null and the safe calls in
 * setupLiveAdvert do nothing.
 */
package com.dortefen.live.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.live.model.LiveAdvertBean
import com.dortefen.zenvelor.R

class LiveAdvertLayout : FrameLayout {

    private var mLiveAdvertSimpleLayout: LinearLayout? = null
    private var mLiveAdvertIcon: WubaDraweeView? = null
    private var mLiveAdvertSimpleText: TextView? = null
    private var mLiveAdvertImageLayout: LinearLayout? = null
    private var mLiveAdvertImage: WubaDraweeView? = null
    private var mLiveAdvertImageText: TextView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.video_live_advert_layout, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    private fun initViews() {
        mLiveAdvertSimpleLayout = findViewById(R.id.live_advert_simple_layout)
        mLiveAdvertIcon = findViewById(R.id.live_advert_icon)
        mLiveAdvertSimpleText = findViewById(R.id.live_advert_simple_text)
        mLiveAdvertImageLayout = findViewById(R.id.live_advert_image_layout)
        mLiveAdvertImage = findViewById(R.id.live_advert_image)
        mLiveAdvertImageText = findViewById(R.id.live_advert_image_text)
    }

    fun setupLiveAdvert(bean: LiveAdvertBean) {
        // Type 0 is the icon-and-text form: a description longer than 13 characters is cut and
        // given an ellipsis, e.g. 20 characters show the first 13 followed by "...". Types other
        // than 0 and 1 change nothing.
        if (bean.type == 0) {
            mLiveAdvertSimpleLayout?.visibility = View.VISIBLE
            mLiveAdvertImageLayout?.visibility = View.GONE
            if (!bean.icon.isNullOrEmpty()) {
                mLiveAdvertIcon?.setImageURL(bean.icon)
            }
            val text =
                if ((bean.desc?.length ?: 0) > MAX_TEXT_LENGTH) "${bean.desc?.substring(0, MAX_TEXT_LENGTH)}..." else bean.desc
            mLiveAdvertSimpleText?.text = text
        } else if (bean.type == 1) {
            mLiveAdvertSimpleLayout?.visibility = View.GONE
            mLiveAdvertImageLayout?.visibility = View.VISIBLE
            if (!bean.icon.isNullOrEmpty()) {
                mLiveAdvertImage?.setImageURL(bean.icon)
            }
            val length = bean.desc?.length ?: 0
            val builder = SpannableStringBuilder()
            // Type 1 breaks the text after 7 characters onto a second line, capped at 13
            // characters in total: length 20 gives chars 0-6, a newline, chars 7-12 and "...";
            // length 10 gives chars 0-6, a newline and chars 7-9.
            if (length > 7) {
                builder.append(bean.desc?.substring(0, 7))
                builder.append("\n")
                val min = Math.min(length, MAX_TEXT_LENGTH)
                builder.append(bean.desc?.substring(7, min))
                if (length > MAX_TEXT_LENGTH) {
                    builder.append("...")
                }
            } else {
                builder.append(bean.desc)
            }
            // Placeholder text that the arrow image span covers
            builder.append("<img>")
            val imgDrawable = context.resources.getDrawable(R.drawable.video_live_arrow_right_small)
            // ImageSpan draws with the drawable's bounds, so they are set here to its intrinsic
            // size to show the arrow at its natural size.
            imgDrawable.setBounds(0, 0, imgDrawable.intrinsicWidth, imgDrawable.intrinsicHeight)
            val span = ImageSpan(imgDrawable, ImageSpan.ALIGN_BASELINE)
            // The span covers the last 5 characters, exactly the "<img>" just appended, so the
            // arrow drawable is drawn in their place at the end of the text.
            builder.setSpan(span, builder.length - 5, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mLiveAdvertImageText?.text = builder
        }
    }

    companion object {
        private const val MAX_TEXT_LENGTH = 13
    }
}
