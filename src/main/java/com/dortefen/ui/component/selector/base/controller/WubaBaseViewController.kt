/*
 * Owns one selector screen. init turns the ViewGroup from onCreateView into a WubaViewStack and
 * hands it to a new WubaControllerStack, which subclasses drive through navigate. Pause and show
 * reach only the top sub-controller. Every method after init does nothing until init has run.
 */
package com.dortefen.ui.component.selector.base.controller

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup

abstract class WubaBaseViewController<T>(val context: Context) : WubaBaseController() {
    var controllerStack: WubaControllerStack<T>? = null
        private set

    var viewStack: WubaViewStack? = null
        protected set

    fun init() {
        viewStack = WubaViewStack(context)
        // init must run first. The cast throws if onCreateView returns null or a view that is not
        // a ViewGroup, and setViewGroup empties that group.
        viewStack!!.setViewGroup(onCreateView() as ViewGroup)

        controllerStack = WubaControllerStack(viewStack)
    }

    open fun show() {

    }

    abstract fun navigate(bundle: Bundle?, isSetAnimation: Boolean, showNext: Boolean)

    fun onPause() {
        if (controllerStack != null) {
            val controller: WubaSubViewController<T>? = controllerStack!!.peekController()
            controller?.onPause()
        }
    }

    fun onShow() {
        if (controllerStack != null) {
            val controller: WubaSubViewController<T>? = controllerStack!!.peekController()
            controller?.onShow()
        }
    }

    fun clear() {
        if (controllerStack != null) {
            controllerStack!!.clear()
        }
    }

    /**
     * Delegates to the stack, which pauses and destroys every controller but leaves the views in
     * place.
     */
    fun popTillTop() {
        if (controllerStack != null) {
            controllerStack!!.popTillTop()
        }
    }
}
