/*
 * Base container that inflates a layout holding a flipper and cycles child views through it with
 * the configured in and out animations. A subclass calls setDatas to clear the flipper and store
 * items, adds one view per item through addScrollView, then calls startAnim. Flipping runs only
 * while more than two items are stored.
 */
package com.dortefen.newcar.home.widget.flipper

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dortefen.newcar.commonlib.R

abstract class NewCarScrollTipView<T> : LinearLayout {

    protected var mContext: Context? = null
    /**
     * Filled only by setDatas; startAnim reads its size, not the flipper's child count.
     */
    protected lateinit var mDatas: MutableList<T>
    private lateinit var mViewFlipper: NewCarViewFlipper

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        mDatas = mutableListOf()
        // Attaches the layout to this view, so inflate returns this container and the lookup below
        // searches inside it.
        val view = LayoutInflater.from(mContext).inflate(R.layout.newcar_home_tip_scroll, this as ViewGroup, true)
        mViewFlipper = view.findViewById(R.id.vf_scroll)
        mViewFlipper.setInAnimation(mContext, R.anim.newcar_slide_bottom_in)
        mViewFlipper.setOutAnimation(mContext, R.anim.newcar_slide_top_out)
    }

    protected fun addScrollView(scrollView: View) {
        // Appends at the end, so views flip in the order they were added.
        mViewFlipper.addView(scrollView, mViewFlipper.childCount)
    }

    protected open fun setDatas(datas: List<T>?) {
        // 无论进入时是否为null，直接清空
        mViewFlipper.removeAllViews()

        // On null the flipper is left empty, while mDatas and the current flipping state stay
        // unchanged.
        if (datas == null) {
            return
        }
        // 停止动画 ！！！
        stopAnim()

        // 设置数据
        mDatas.clear()
        mDatas.addAll(datas)
    }

    fun startAnim() {
        // 个数小于等于2，不要滚动
        // 防止重复调用
        if (mDatas.size > 2) {
            // The isFlipping check keeps repeated calls from restarting; for example, 3 items
            // start flipping, while 2 items stop it.
            if (!mViewFlipper.isFlipping) {
                mViewFlipper.startFlipping()
            }
        } else {
            if (mViewFlipper.isFlipping) {
                mViewFlipper.stopFlipping()
            }
        }
    }

    fun stopAnim() {
        if (mViewFlipper.isFlipping) {
            mViewFlipper.stopFlipping()
        }
    }

}
