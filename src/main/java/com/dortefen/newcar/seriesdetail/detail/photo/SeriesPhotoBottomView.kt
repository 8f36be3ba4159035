/*
 * Bottom bar with a price area and two action buttons. Init gives each button a rounded
 * left-to-right gradient background and sends its clicks to a replaceable lambda, so handlers can
 * be set or cleared at any time. Callers then choose which parts are visible. setBtnVisible
 * re-weights the buttons so that visible ones fill the row. The price text and the two-line button
 * labels are styled with spans: setPriceText sizes the amount and a trailing "万起" differently, and
 * setButtonTwoLineText makes the first line larger and bold.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

/**
 * 车系图册试驾、询底价、试驾＋...
 * bottomView
 */
class SeriesPhotoBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * With attachToRoot true, inflate returns this view itself, so the children below are looked
     * up on this view.
     */
    private val view = LayoutInflater.from(context).inflate(
        R.layout.newcar_series_photo_bottom_view, this@SeriesPhotoBottomView, true
    )
    private val handleBtn1: Button = view.findViewById(R.id.handle_btn1)
    private val handleBtn2: Button = view.findViewById(R.id.handle_btn2)
    private val layoutPrice:LinearLayout = view.findViewById(R.id.ll_price)
    private val tvPrice:TextView = view.findViewById(R.id.tv_price)
    private val tvPriceDes:TextView = view.findViewById(R.id.tv_price_des)

    /**
     * Null means a click on that button does nothing; the listeners set in init read these fields
     * at click time.
     */
    private var onClickButton1: ((View) -> Unit)? = null
    private var onClickButton2: ((View) -> Unit)? = null

    init {
        var shape = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                Color.parseColor("#FACA1C"), Color.parseColor("#F4A73A")
            )
        )
        shape.cornerRadius = ScreenUtil.dp2px(8F)
        handleBtn1.background = shape

        // A second drawable is built so that each button has its own background with its own
        // gradient.
        shape = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                Color.parseColor("#F6893A"), Color.parseColor("#FF552E")
            )
        )
        shape.cornerRadius = ScreenUtil.dp2px(8F)
        handleBtn2.background = shape

        // The lambda is read when the click happens, not when the listener is set, so later
        // setButton1Click calls take effect.
        handleBtn1.setOnClickListener {
            onClickButton1?.invoke(it)
        }
        handleBtn2.setOnClickListener {
            onClickButton2?.invoke(it)
        }
    }

    fun setPriceLayoutVisible(visible: Boolean = true) {
        layoutPrice.visibility =  if(visible)View.VISIBLE else View.GONE
    }

    /**
     * LayoutParams resolves to LinearLayout.LayoutParams here because this class extends
     * LinearLayout.
     */
    fun setBtnVisible(btn1Visible:Boolean = true,btn2Visible:Boolean = true){
        handleBtn1.visibility = if(btn1Visible)View.VISIBLE else View.GONE
        handleBtn2.visibility = if(btn2Visible)View.VISIBLE else View.GONE
        // One visible button gets weight 2 and two visible buttons get 1 each, so the visible
        // buttons always fill the same share of the row; if both are hidden no weight changes.
        // Example: setBtnVisible(true, false) sets button 1's weight to 2, and a later
        // setBtnVisible() resets both buttons to 1.
        if(handleBtn1.visibility == View.VISIBLE && handleBtn2.visibility == View.GONE){
            val params = handleBtn1.layoutParams as LayoutParams
            params.weight = 2F
            handleBtn1.layoutParams = params
        }else if(handleBtn1.visibility==View.GONE && handleBtn2.visibility == View.VISIBLE){
            val params = handleBtn2.layoutParams as LayoutParams
            params.weight = 2F
            handleBtn2.layoutParams = params
        }else if(handleBtn1.visibility==View.VISIBLE && handleBtn2.visibility == View.VISIBLE){
            val params1 = handleBtn1.layoutParams as LayoutParams
            params1.weight = 1F
            handleBtn1.layoutParams = params1
            val params2 = handleBtn2.layoutParams as LayoutParams
            params2.weight = 1F
            handleBtn2.layoutParams = params2
        }
    }

    fun setPriceDes(text:String){
        tvPriceDes.text = text
    }

    fun setPriceText(text:String){
        var spannableString = SpannableStringBuilder(text)
        // Example: "12.58万起" gives index 5, so "12.58" (chars 0–4) is bold and 20sp, and the
        // suffix (chars 5–6) is normal and 12sp. Both parts get the same color.
        if(text.endsWith("万起") && text.lastIndexOf("万起")!=-1){
            var index = text.lastIndexOf("万起")
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF552E")), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // applyDimension turns 20sp into pixels for this display and toInt truncates them,
            // because the one-argument AbsoluteSizeSpan expects pixels.
            spannableString.setSpan(AbsoluteSizeSpan(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20F, resources.displayMetrics).toInt()),
                 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(StyleSpan(Typeface.NORMAL), index, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF552E")), index, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12F, resources.displayMetrics).toInt()),
                index, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }else{
            // Without the suffix, the whole string gets the bold, colored 20sp style.
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF552E")), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20F, resources.displayMetrics).toInt()),
                0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tvPrice.text = spannableString
    }

    fun setButton1Click(click: ((View) -> Unit)?) {
        onClickButton1 = click
    }

    fun setButton2Click(click: ((View) -> Unit)?) {
        onClickButton2 = click
    }

    /**
     * 设置按钮1的文案
     * @param   line1Text   第一行文案
     * @param   line2Text   第二行文案
     */
    fun setButton1Text(line1Text: String, line2Text: String) {
        setButtonTwoLineText(handleBtn1, line1Text, line2Text)
    }

    /**
     * 设置按钮2的文案
     * @param   line1Text   第一行文案
     * @param   line2Text   第二行文案
     */
    fun setButton2Text(line1Text: String, line2Text: String) {
        setButtonTwoLineText(handleBtn2, line1Text, line2Text)
    }

    /**
     * 设置两行文案的按钮
     * @param   btn         按钮
     * @param   line1Text   第一行文案
     * @param   line2Text   第二行文案
     * @param   line1Size   第一行字体大小
     * @param   line2Size   第二行字体大小
     * @param   line1Bold   第一行是否加粗
     */
    private fun setButtonTwoLineText(btn : Button, line1Text: String, line2Text: String, line1Size: Int = 15, line2Size: Int = 11, line1Bold: Boolean = true) {
        // With an empty second line there is no newline, and the spans for line two further down
        // are skipped.
        var text = if(line2Text.isNotEmpty()){
            "$line1Text\n$line2Text"
        }else{
            line1Text
        }
        val spannableString = SpannableStringBuilder(text)

        // The spans for line one cover 0 to line1Text.length, so the newline at that index gets
        // none of them.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFFFFF")),
            0,
            line1Text.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The true argument makes the size dp rather than pixels, so the default 15 and 11 are dp
        // values.
        spannableString.setSpan(
            AbsoluteSizeSpan(
                line1Size,
                true
            ), 0, line1Text.length, SPAN_EXCLUSIVE_EXCLUSIVE
        )

        if (line1Bold) {
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                line1Text.length,
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        if(line2Text.isNotEmpty()){
            // Line two starts at line1Text.length + 1, past the newline. Example: "abc" and "de"
            // give "abc\nde", where line one spans 0–3 and line two spans 4–6.
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFFFFF")),
                line1Text.length+1,
                text.length,
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(
                    line2Size,
                    true
                ),line1Text.length+1,text.length, SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        btn.text = spannableString
    }
}
