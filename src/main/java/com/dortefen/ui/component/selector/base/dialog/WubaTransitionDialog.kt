package com.dortefen.ui.component.selector.base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A dialog whose content sits in a dimmed full-window frame. A tap on the frame outside the
 * content closes it, and the back key is offered to the TransitionDialogListener first.
 */
open class WubaTransitionDialog(context: Context, theme: Int) : Dialog(context, theme) {

    private var mTransitionDialogListener: TransitionDialogListener? = null
    private var mRootView: FrameLayout? = null

    fun setTransitionDialogListener(listener: TransitionDialogListener?) {
        mTransitionDialogListener = listener
    }

    fun setupWithDefaultContentView() {
        val root = FrameLayout(context).apply {
            setBackgroundColor(Color.parseColor("#80000000"))
            setOnClickListener { dismiss() }
        }
        mRootView = root
        setContentView(root)
    }

    fun addTransitionContentView(view: View, layoutParams: ViewGroup.LayoutParams) {
        mRootView?.addView(view, layoutParams)
    }

    override fun show() {
        super.show()
        mRootView?.post { mTransitionDialogListener?.showAfterAnimation() }
    }

    override fun onBackPressed() {
        if (mTransitionDialogListener?.onTransitionDialogBack() == true) {
            return
        }
        super.onBackPressed()
    }

    interface TransitionDialogListener {
        /** Return true when the back key was handled and the dialog must stay. */
        fun onTransitionDialogBack(): Boolean

        fun showAfterAnimation()
    }
}
