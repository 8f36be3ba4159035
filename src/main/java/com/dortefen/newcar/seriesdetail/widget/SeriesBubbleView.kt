/*
 * Bubble row with a fixed icon and text plus a ViewFlipper that cycles through one inflated row
 * per Item. Each setData call replaces everything: it rebuilds the flipper's children from the
 * list and restarts flipping every 2500 ms, with rows pushed up and faded by the animations built
 * in init. Row taps go to whichever callback was registered last, with the row's index and id.
 * Rows built before registration still reach it, because the callback is read at click time.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

/**
 * @Description: 车系气泡view
 **/
class SeriesBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * One flipper row: id goes back through the click callback, and icon and des fill the row's
     * views; a null icon or des is passed to the views as is.
     */
    data class Item(
            val id: String,
            val icon: String? = null,

            /**描述*/
            val des: String? = null
    )

    private val noticeText: TextView
    private val noticeIcon: SimpleDraweeView
    private val loopView: LinearLayout
    private val loopViewFlipper: ViewFlipper
    /**
     * Single listener; registering again replaces it, and with none registered, row taps are
     * ignored.
     */
    private var callback: OnBubbleViewEventCallback? = null

    init {
        val rootView = View.inflate(context, R.layout.newcar_series_bubble_view, this)
        noticeText = rootView.findViewById(R.id.noticeText)
        noticeIcon = rootView.findViewById(R.id.noticeIcon)
        loopView = rootView.findViewById(R.id.loopView)
        // Looked up on this rather than rootView; inflate with this as root returns this, so both
        // search the same hierarchy.
        loopViewFlipper = findViewById(R.id.viewFlipper)
        // Each in and out animation lasts 300 ms, so a row sits still for roughly 2200 ms of every
        // 2500 ms interval.
        loopViewFlipper.flipInterval = 2500
        loopViewFlipper.inAnimation = createPushUpInAnimation()
        loopViewFlipper.outAnimation = createPushUpOutAnimation()
    }

    fun setData(noticeIcon: String, noticeText: String, loopList: List<Item>?) {
        this.noticeIcon.setImageURI(noticeIcon)
        this.noticeText.text = noticeText
        loopViewFlipper.run {
            // Clearing first keeps repeated setData calls from stacking rows; a null or empty list
            // leaves the flipper empty while startFlipping is still called.
            removeAllViews()
            getFlipperViews(loopList).forEach {
                addView(it)
            }
            startFlipping()
        }
    }

    fun registerOnBubbleViewEventCallback(callback: OnBubbleViewEventCallback) {
        this.callback = callback
    }

    private fun getFlipperViews(loopList: List<Item>?): List<View> {
        // The index is the list position, so the row built from item i reports position i when
        // tapped.
        return loopList?.mapIndexed { index, item ->
            generateItemView(index, item)
        } ?: emptyList()
    }

    private fun generateItemView(position: Int, item: Item): View {
        val view = View.inflate(context, R.layout.newcar_series_bubble_view_loop_item, null)
        val loopVpIcon: SimpleDraweeView = view.findViewById(R.id.loopVpIcon)
        val loopVpText: TextView = view.findViewById(R.id.loopVpText)
        val loopVpBg: LinearLayout = view.findViewById(R.id.loopVpBg)
        loopVpIcon.setImageURI(item.icon)
        loopVpText.text = item.des

        GradientDrawable().let {
            it.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            it.colors = intArrayOf(Color.parseColor("#FFD3BF"), Color.parseColor("#FFE9DB"))
            it.cornerRadius = ScreenUtil.dp2px(11.0f)
            loopVpBg.background = it
        }

        // position and item are captured per row, so each listener reports its own row rather than
        // the last one built.
        loopVpBg.setOnClickListener {
            callback?.onClickLoopItem(position, item.id)
        }

        return view
    }

    private fun createPushUpInAnimation(): Animation? {
        // Values are fractions of the row's own size: y moves from 1.0 (one full height below) to
        // 0, so the incoming row rises into place while fading in.
        val pushUpIn = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
        pushUpIn.duration = 300

        val alphaIn = AlphaAnimation(0.0f, 1.0f)
        alphaIn.duration = 300

        // true makes the slide and fade share one interpolator, so they stay in step.
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(pushUpIn)
        animationSet.addAnimation(alphaIn)
        return animationSet
    }


    private fun createPushUpOutAnimation(): Animation? {
        // Mirror of the in animation: the outgoing row moves from 0 to -1.0 of its height while
        // fading out, so both rows travel upward together.
        val pushUpOut = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f)
        pushUpOut.duration = 300

        val alphaOut = AlphaAnimation(1.0f, 0.0f)
        alphaOut.duration = 300

        val animationSet = AnimationSet(true)
        animationSet.addAnimation(pushUpOut)
        animationSet.addAnimation(alphaOut)
        return animationSet
    }

}
