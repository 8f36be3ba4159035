/*
 * Base for one column of a selector. Each sub-controller builds its own view and reads its context
 * and controller stack from the owning WubaBaseViewController. WubaControllerStack calls its
 * onShow, onPause, onDestory and refresh. Showing is asynchronous: dispatchShowEvent posts a
 * message that InnerHandler turns into onShow.
 */
package com.dortefen.ui.component.selector.base.controller

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import java.lang.ref.WeakReference

abstract class WubaSubViewController<T>(var mViewController: WubaBaseViewController<T>) : WubaBaseController(), Handler.Callback {
    private var mHandler: Handler? = null

    val context: Context
        get() = mViewController.context

    /**
     * Null until the owner's init has run.
     */
    val controllerStack: WubaControllerStack<T>?
        get() = mViewController.controllerStack

    abstract val contentView: View?

    open fun navigateNextController(bundle: Bundle?, data: T?) {

    }

    fun createView(): View? {
        return onCreateView()
    }

    /**
     * Returns true for every message, marking it handled whether or not it was MESSAGE_SHOW.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == MESSAGE_SHOW) {
            onShow()
        }
        return true
    }

    open fun onShow() {

    }

    fun onPause() {

    }

    open fun onDestory() {

    }

    open fun refresh(bundle: Bundle?) {

    }

    open fun unSelect(item: T?) {

    }

    open fun unSelectAll() {

    }

    internal fun dispatchShowEvent() {
        // One handler per controller, created on first use. Handler() binds it to the calling
        // thread's looper, which that thread must have.
        if (mHandler == null) {
            mHandler = InnerHandler(this)
        }

        if (mHandler != null) {
            mHandler!!.sendEmptyMessage(MESSAGE_SHOW)
        }
    }

    class InnerHandler(controller: WubaSubViewController<*>) : Handler() {
        /**
         * The weak reference keeps a pending message from holding the controller. If it has been
         * collected, onShow is skipped.
         */
        private val mController: WeakReference<WubaSubViewController<*>>

        init {
            mController = WeakReference(controller)
        }

        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_SHOW) {
                if (mController != null) {
                    val controller = mController.get()
                    controller?.onShow()
                }
            }
        }
    }

    companion object {
        private const val MESSAGE_SHOW = 1
    }
}
