/*
 * Builds a 54dp square tappable label in the bottom-right corner of the given parent, starts it
 * hidden, and passes its clicks to an optional listener. setParent must run before the visibility
 * methods can do anything. Until then collapseLayout is null, so isVisible returns false and
 * setVisibleState only records the position. setVisibleState stores currentPos on every call, so
 * callers can later read the position that was last passed with a show or hide.
 */
package com.dortefen.newcar.home.ctrl

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R

class NewCarHomeCollapseCtrl {

    private var collapseLayout: RelativeLayout? = null
    var listener: CollapseButtonListener? = null
    public var currentPos: Int? = null

    public fun setParent(parent: ViewGroup) {
        initView(parent)
    }

    @SuppressLint("ResourceAsColor")
    private fun initView(parent: ViewGroup) {
        var params = RelativeLayout.LayoutParams(ScreenUtils.dip2px(parent.context, 54f),
                ScreenUtils.dip2px(parent.context, 54f))
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // The 20dp right margin and 5dp bottom margin keep the button off the parent's corner
        // edges.
        params.setMargins(0, 0, ScreenUtils.dip2px(parent.context, 20f),
                ScreenUtils.dip2px(parent.context,5f))
        collapseLayout = RelativeLayout(parent.context)
        collapseLayout?.apply {
            // The button starts GONE, and only setVisibleState(View.VISIBLE, ...) reveals it.
            visibility = View.GONE
            layoutParams = params
            background = resources.getDrawable(R.drawable.newcar_home_focus_collapse)
            gravity = Gravity.CENTER
        }

        val tvCollapse = TextView(parent.context).apply {
            text = "收起"
            textSize = 13f
            setTextColor(resources.getColor(R.color.newcar_666666))
            gravity = Gravity.CENTER
            layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        collapseLayout?.addView(tvCollapse)
        parent.addView(collapseLayout)
        // The listener is read when the click happens, so assigning listener after setParent still
        // takes effect; if listener is null, the tap does nothing.
        collapseLayout?.setOnClickListener { listener?.onCollapseButtonClick() }
    }

    public fun isVisible():Boolean {
        return (collapseLayout != null && collapseLayout?.visibility == View.VISIBLE)
    }

    /**
     * Only GONE and VISIBLE are handled. Any other state, such as View.INVISIBLE, leaves the view
     * unchanged but still overwrites currentPos.
     */
    public fun setVisibleState(state: Int, pos: Int?) {
        currentPos = pos
        when (state) {
            View.GONE -> {
                if (isVisible()) {
                    collapseLayout?.visibility = View.GONE
                }
            }
            View.VISIBLE -> {
                if (!isVisible()) collapseLayout?.visibility = View.VISIBLE
            }
        }
    }

    interface CollapseButtonListener {
        fun onCollapseButtonClick()
    }
}
