/*
 * Abstract base for selectors shown in a transition dialog: it wires up a reset/confirm button
 * bar, keeps lists of show and dismiss listeners, and holds one selected listener and one click
 * listener. A click on either button goes to the click listener when one is set, with
 * POSITION_BUTTON_RESET or POSITION_BUTTON_OK; otherwise the selector itself calls reset() or
 * dismiss(). Subclasses call setupButtonBar once their view is inflated, and call
 * dispatchShowListener and dispatchDismissListener at the matching moments. setupButtonBar must
 * run before setButtonBar, because setButtonBar adds the new bar into the container that
 * setupButtonBar looks up.
 */
package com.dortefen.ui.component.selector.base

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import com.dortefen.ui.R
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.component.selector.OnSelectorClickListener
import com.dortefen.ui.component.selector.OnSelectorDismissListener
import com.dortefen.ui.component.selector.OnSelectorSelectedListener
import com.dortefen.ui.component.selector.OnSelectorShowListener
import com.dortefen.ui.component.selector.base.controller.WubaBaseViewController
import com.dortefen.ui.component.selector.base.dialog.WubaTransitionDialog

/**
 * 通用选择器抽象
 *
 */
abstract class WubaBaseSelector<T> constructor(context: Context) : WubaBaseViewController<T>(context), WubaTransitionDialog.TransitionDialogListener {

    private val mOnSelectorShowListeners = mutableListOf<OnSelectorShowListener>()
    private val mOnSelectorDismissListeners = mutableListOf<OnSelectorDismissListener>()
    protected var mOnSelectorSelectedListener: OnSelectorSelectedListener<T>? = null
    private var mButtonBar: WubaButtonBar? = null
    private var mButtonContainer: FrameLayout? = null
    protected var mOnSelectorClickListener: OnSelectorClickListener? = null
    /**
     * Created on the first setTag call, so getTag returns null for every key until then.
     */
    private var mKeyedTags: SparseArray<Any>? = null

    var selectorModel: T? = null

    /**
     * Finds the container and the bar by id in the inflated view, then installs two buttons in
     * order, reset first and OK second.
     */
    protected fun setupButtonBar(view: View) {
        mButtonContainer = view.findViewById(R.id.sys_victrl_selector_buttons_container)
        mButtonBar = view.findViewById<WubaButtonBar>(R.id.sys_victrl_selector_buttons).apply {
            setType(2)
            val resetButton = createButtonView("重置").apply {
                setOnClickListener {
                    onClickedRest()
                }
            }
            val okButton = createButtonView("确定").apply {
                setOnClickListener {
                    onClickedOk()
                }
            }
            setButtons(resetButton, okButton)
        }
    }

    /**
     * Once a click listener is set it takes over completely: the selector neither resets nor
     * dismisses by itself, so the listener must do that if it is wanted.
     */
    private fun onClickedRest() {
        if (null != mOnSelectorClickListener) {
            mOnSelectorClickListener?.onSelectorClick(POSITION_BUTTON_RESET)
        } else {
            reset()
        }
    }

    private fun onClickedOk() {
        if (null != mOnSelectorClickListener) {
            mOnSelectorClickListener?.onSelectorClick(POSITION_BUTTON_OK)
        } else {
            dismiss()
        }
    }

    abstract fun setTransparencyBar(transparencyBar: Boolean): WubaBaseSelector<T>

    abstract fun reset()

    abstract fun dismiss()

    abstract fun isShowing(): Boolean

    override fun onTransitionDialogBack(): Boolean {
        return false
    }

    override fun showAfterAnimation() {

    }

    /**
     * Iterates the live list, so a listener that adds or removes listeners during dispatch makes
     * the iterator throw ConcurrentModificationException.
     */
    protected fun dispatchShowListener() {
        mOnSelectorShowListeners.forEach {
            it.onSelectorShow()
        }
    }

    protected fun dispatchDismissListener() {
        mOnSelectorDismissListeners.forEach {
            it.onSelectorDismiss()
        }
    }

    /**
     * Wraps the lambda in a new listener object that is never returned, so
     * removeOnSelectorShowListener cannot remove it later; a null lambda is ignored.
     */
    fun addOnSelectorShowListener(listener: (() -> Unit)?) = apply {
        if (null != listener) {
            addOnSelectorShowListener(object : OnSelectorShowListener {
                override fun onSelectorShow() {
                    listener()
                }
            })
        }
    }

    /**
     * Duplicates are kept, so adding the same listener twice makes it fire twice per show, and a
     * remove drops only one occurrence.
     */
    fun addOnSelectorShowListener(listener: OnSelectorShowListener?) = apply {
        if (null != listener) {
            mOnSelectorShowListeners.add(listener)
        }
    }

    fun removeOnSelectorShowListener(listener: OnSelectorShowListener?) = apply {
        if (null != listener) {
            mOnSelectorShowListeners.remove(listener)
        }
    }

    fun addOnSelectorDismissListener(listener: (() -> Unit)?) = apply {
        if (null != listener) {
            addOnSelectorDismissListener(object : OnSelectorDismissListener {
                override fun onSelectorDismiss() {
                    listener()
                }
            })
        }
    }

    fun addOnSelectorDismissListener(listener: OnSelectorDismissListener?) = apply {
        if (null != listener) {
            mOnSelectorDismissListeners.add(listener)
        }
    }

    fun removeOnSelectorDismissListener(listener: OnSelectorDismissListener?) = apply {
        if (null != listener) {
            mOnSelectorDismissListeners.remove(listener)
        }
    }

    /**
     * 设置选择监听
     * @param listener {@link OnSelectorSelectedListener}
     */
    fun setOnSelectorSelectedListener(listener: OnSelectorSelectedListener<T>?) = apply {
        this.mOnSelectorSelectedListener = listener
    }

    /**
     * 设置选择监听
     * @param listener
     */
    fun setOnSelectorSelectedListener(listener: ((List<T>, T) -> Unit)?) = apply {
        this.mOnSelectorSelectedListener = object : OnSelectorSelectedListener<T> {
            override fun onSelectorSelected(selectedItems: List<T>, allItems: T) {
                listener?.invoke(selectedItems, allItems)
            }
        }
    }

    /**
     * 设置点击监听
     * @param listener {@link OnSelectorClickListener}
     */
    fun setOnSelectorClickListener(listener: OnSelectorClickListener?) = apply {
        this.mOnSelectorClickListener = listener
    }

    /**
     * 设置点击监听
     * @param listener
     */
    fun setOnSelectorClickListener(listener: ((Int) -> Unit)?) = apply {
        // A null lambda returns early and leaves any current click listener in place.
        if (null == listener) {
            return@apply
        }
        this.mOnSelectorClickListener = object : OnSelectorClickListener {
            override fun onSelectorClick(position: Int) {
                listener.invoke(position)
            }
        }
    }

    fun setButtonBar(buttonBar: WubaButtonBar?) = apply {
        if (null == buttonBar) {
            return@apply
        }
        // The new bar fills the container's width and wraps its height. The container's old
        // children, including the bar set up by setupButtonBar, are removed first. If
        // setupButtonBar has not run, the container is null and the bar is only stored, not shown.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        mButtonContainer?.removeAllViews()
        mButtonContainer?.addView(buttonBar, layoutParams)
        this.mButtonBar = buttonBar
    }


    fun setTag(key: Int, tag: Any?) = apply {
        // Keys must be app resource ids, whose top byte is the package id: 0x7f0a0001 ushr 24 =
        // 127 and passes, while a framework id such as 0x01020002 gives 1 and throws.
        if (key.ushr(24) < 2) {
            throw IllegalArgumentException("The key must be an application-specific resource id.")
        }
        setKeyedTag(key, tag)
    }


    private fun setKeyedTag(key: Int, tag: Any?) {
        if (mKeyedTags == null) {
            mKeyedTags = SparseArray(2)
        }
        mKeyedTags?.put(key, tag)
    }


    fun getTag(key: Int): Any? {
        return mKeyedTags?.get(key)
    }

    companion object {
        /**
         * Values passed to OnSelectorClickListener.onSelectorClick for the reset button and the OK
         * button.
         */
        const val POSITION_BUTTON_RESET = 0
        const val POSITION_BUTTON_OK = 1
    }
}
