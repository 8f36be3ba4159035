/*
 * Base class for filter popups that open below an anchor view. Subclasses supply the layout and
 * wire their views in initView, storing the user's pick in selectData. The confirm button
 * dismisses the popup and passes selectData to callback.onConfirm. Every dismissal reports
 * callback.onDismiss(null), whether it comes from a tap on the content root, a touch outside the
 * popup or a confirm. show positions the popup at the anchor's bottom-left corner and stretches it
 * to the lower screen edge.
 */
package com.dortefen.newcar.home.widget.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import com.dortefen.newcar.commonlib.R

abstract class CarListBaseWindow<T, T1> constructor(context: Context,
                            val filterData: T,
                            val callback: OnClickCall<T1>) : PopupWindow(context) {

    val context: Context = context
    /**
     * Starts as null until a subclass sets it, so onConfirm can receive null.
     */
    var selectData: T1? = null

    init {
        // getLayoutId and initView run inside this constructor, before a subclass's own property
        // initializers, so they must not depend on those properties.
        val contentView = View.inflate(context, getLayoutId(), null)
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.isFocusable = true
        this.contentView = contentView
        initView(contentView)
        contentView.setOnClickListener { dismiss() }
        this.setOnDismissListener {
            callback.onDismiss(null)
        }
        // The layout must contain a confirm_btn view; otherwise this call fails while the popup is
        // being constructed.
        contentView.findViewById<View>(R.id.confirm_btn).setOnClickListener { setConfirmListener() }
        this.isOutsideTouchable = true
    }


    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    open fun setConfirmListener() {
        dismiss()
        callback.onConfirm(selectData)
    }

    fun show(view: View) {
        // This is posted to the anchor's message queue, so the anchor's location and height are
        // read after any pending layout.
        view.post {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val x = location[0]
            // Example: an anchor at y=200 with height 100 gives y=300, and on a 2000px screen with
            // a 60px status bar the height becomes 2000-300+60 = 1760.
            val y = location[1] + view.height
            // fill the screen below the anchor view
            height = getScreenHeight(this.context) - y + getStatusBarHeight(this.context)
            showAtLocation(view, Gravity.NO_GRAVITY, x, y)
        }
    }

    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.y
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // If the system dimen is not found, the id is 0 and the status bar height stays 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }


    private fun darkenBackground(alpha: Float) {
        val lp = (context as Activity).window.attributes
        lp.alpha = alpha
        (context as Activity).window.attributes = lp
    }
}
