/*
 * Builds a pill-shaped thumbs-up control from an inflated layout, with an icon, a count and a
 * description label that collapses after the user likes. The hasThumbs, count and desText setters
 * each write their value straight into the child views, so assigning a property to itself
 * refreshes the display. Callers use init to supply the liked state, both descriptions and the
 * count, and init also installs the count formatter. A tap toggles the state, moves the count by
 * one, refreshes the text, then animates the label away or re-expands it before calling
 * clickListener.
 */
package com.dortefen.newcar.seriesdetail.detail.qa

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.newcar.commonlib.R

class SeriesQaViewPartThumbsUp @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Setting this only swaps the icon bitmap between the checked and unchecked drawables; label
     * width and count text are left alone.
     */
    var hasThumbs = false
        set(value) {
            thumbsIconView.setImageBitmap(BitmapFactory.decodeResource(resources, if (value) R.drawable.newcar_icon_thumbs_up_checked else R.drawable.newcar_icon_thumbs_up_unchecked))
            field = value
        }

    /**
     * The incoming value is only a fallback: a non-blank description for the current liked state
     * wins, so desText = desText re-picks the text after hasThumbs changes. A blank result clears
     * the label; otherwise a trailing space separates it from the count.
     */
    var desText: String? = null
        set(value) {
            var desStr = value
            if (hasThumbs && !hasThumbsDes.isNullOrBlank()) {
                desStr = hasThumbsDes
            } else if (!hasThumbs && !noThumbsDes.isNullOrBlank()) {
                desStr = noThumbsDes
            }

            field = desStr
            desTextView.text = if (desStr.isNullOrBlank()) "" else "$desText "

        }

    var countConvertFun: ((Int) -> String)? = null //将 count 变成字符串展示
    /**
     * The raw number is shown first and then replaced by countConvertFun's output when one is set,
     * so the formatter receives whatever Int is stored, including a decremented value after an
     * unlike.
     */
    var count = 0
        set(value) {
            field = value
            thumbsCountView.text = value.toString()
            countConvertFun?.let {
                thumbsCountView.text = it(count)
            }

        }
    var clickListener: ((View) -> Unit)? = null

    private val view: View
    internal val thumbsView: LinearLayout
    private val desTextView: TextView
    private val thumbsIconView: ImageView
    private val thumbsCountView: TextView

    /**
     * Set only through init; while null or blank, desText keeps the value assigned to it.
     */
    private var hasThumbsDes: String? = null
    private var noThumbsDes: String? = null

    init {
        view = LayoutInflater.from(context).inflate(R.layout.newcar_series_qa_view_thumbs, this, true)
        thumbsView = view.findViewById(R.id.thumbs_view)
        desTextView = view.findViewById(R.id.des_text_view)
        thumbsIconView = view.findViewById(R.id.thumbs_icon)
        thumbsCountView = view.findViewById(R.id.thumbs_count)

        // Posted so it runs after layout, when view.height is known; a radius of half the height
        // rounds both ends into a pill, e.g. 40 px tall gives radius 20.
        view.post {
            val libBg = GradientDrawable()
            libBg.cornerRadius = view.height / 2f
            libBg.setColor(ColorStateList.valueOf(Color.parseColor("#B3000000")))
            view.background = libBg

            val cMap = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.parseColor("#FFFF552E"), Color.parseColor("#FFF6893A")))
            cMap.cornerRadius = view.height / 2f
            cMap.setColor(ColorStateList.valueOf(Color.parseColor("#FFFF552E")))
            thumbsView.background = cMap
        }

        // Self-assignment runs the setters so the icon and count text match the default state.
        hasThumbs = hasThumbs
        count = count
        if (hasThumbs) {
            dismissDesTextSuddenly()
        }

        thumbsView.setOnClickListener { view ->
            hasThumbs = !hasThumbs

            if (hasThumbs)
                count += 1
            else
                count -= 1

            // Re-running the setters re-formats the count and makes the label follow the new liked
            // state.
            count = count
            desText = desText

            if (hasThumbs) { // 展示点赞数 & 禁用可点击
                desTextView.post {
                    // A zero width means the label is already collapsed, so nothing is animated
                    // and the button stays enabled.
                    if (desTextView.width > 0) { // 有展示点赞数, 所以把item设为 禁用,只能时点赞数动画结束后才可点击
                        thumbsView.isEnabled = false
                        dismissDesText {
                            thumbsView.isEnabled = true
                        }
                    }
                }
            } else {
                showDesText()
            }
            clickListener?.invoke(view)
        }
    }

    /**
     * Collapses the label with no animation by forcing its layout width to 0 on the next
     * message-queue pass.
     */
    private fun dismissDesTextSuddenly() {
        desTextView.post {
            val layoutParams = desTextView.layoutParams
            layoutParams.width = 0
            desTextView.layoutParams = layoutParams
        }
    }

    private fun showDesText() {
        desTextView.post {
            val layoutParams = desTextView.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            desTextView.layoutParams = layoutParams
        }
    }

    /**
     * Leaves the label visible for 3 s, then shrinks its width from the current value to 0 over 1
     * s by rewriting layoutParams each frame, and calls finish when the animation ends.
     */
    private fun dismissDesText(finish: () -> Unit) {
        view.post {
            val animator = ValueAnimator.ofInt(desTextView.width, 0)
            animator.addUpdateListener {
                val updatedAnimatedValue = it.animatedValue as Int
                val layoutParams = desTextView.layoutParams
                layoutParams.width = updatedAnimatedValue
                desTextView.layoutParams = layoutParams
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    finish()
                }
            })
            animator.startDelay = 3000
            animator.duration = 1000 // 1s
            animator.start()
        }
    }

    /**
     * hasThumbs is assigned first so the label state and the formatter's check see the new value,
     * and count is assigned after countConvertFun so it shows formatted.
     */
    fun init(hasThumbs: Boolean, unlikeDes: String?, likeDes: String?, count: Int) {
this.hasThumbs = hasThumbs
if (this.hasThumbs) {
dismissDesTextSuddenly()
} else {
showDesText()
}
noThumbsDes = unlikeDes
hasThumbsDes = likeDes
// Worked cases: unliked with 5 gives the fixed label; 9999 gives 9999; 12345 gives 1.2万+ since
// 12345/10000 = 1.2345 rounds to 1.2; 150000 gives 15万+ by integer division.
countConvertFun =  {
    when {
        !this.hasThumbs && it < 20 -> {
            "点赞"
        }
        it < 10000 -> {
            it.toString()
        }
        it < 100000 -> {
            "${String.format("%.1f", it.toDouble() / 10000)}万+"
        }
        it >= 100000 -> {
            "${it / 10000}万+"
        }
        else -> {
            it.toString()
        }
    }
}
this.count = count
desText = desText // 更新给目前文案状态所对的文案

invalidate()
}
}
