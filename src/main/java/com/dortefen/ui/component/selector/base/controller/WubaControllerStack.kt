/*
 * Keeps the ordered sub-controllers of one selector and keeps the paired WubaViewStack in step
 * with them. pushController pauses the old top, pushes the new one, lets the view stack place its
 * view and then queues a show event. popController, popTillControllerAndView and popTillController
 * also drop one top view per controller they remove, and clear empties the view group. popTillTop
 * removes only controllers. Controllers are located by identity, and a controller's index is its
 * depth in the selector.
 */
package com.dortefen.ui.component.selector.base.controller

import android.os.Bundle
import java.util.EmptyStackException
import java.util.Stack

class WubaControllerStack<T>(private var mViewStack: WubaViewStack?) {

    val mControllers = Stack<WubaSubViewController<T>>()

    /**
     * Returns null instead of throwing when the stack is empty.
     */
    fun peekController(): WubaSubViewController<T>? {
        return try {
            mControllers.peek()
        } catch (e: EmptyStackException) {
            null
        }
    }

    fun popController(): Boolean {
        // The top view goes before the top controller. On an empty stack this returns false and
        // changes nothing. popView keeps at least one child, so popping the last controller leaves
        // the root view in place.
        if (mControllers.size > 0) {
            if (mViewStack != null) {
                mViewStack!!.popView()
            }
            val controller = mControllers.pop()
            controller.onPause()
            controller.onDestory()
            return true
        }

        return false
    }

    /**
     * Empties the whole stack, pausing and destroying each controller from the top down, but
     * removes no views.
     */
    fun popTillTop() {
        while (mControllers.size > 0) {
            val controller = mControllers.pop()
            controller.onPause()
            controller.onDestory()
        }
    }

    /**
     * Pops down to the bottom controller, removing one view per popped controller. An empty or
     * one-entry stack is left as is.
     */
    fun popTillControllerAndView() {
        while (mControllers.size > 1) {
            if (mViewStack != null) {
                mViewStack!!.popView()
            }
            val controller = mControllers.pop()
            controller.onPause()
            controller.onDestory()
        }
    }

    fun getStackSize(): Int {
        return mControllers.size
    }

    /**
     * 若传入的是第一层controller，则移除第三层、刷新视图后刷新栈顶controller；
     * 若是第二层，则只刷新栈顶controller。
     */
    fun refreshNextController(bundle: Bundle?, viewController: WubaSubViewController<T>) {
        // A controller that is absent, or found at depth 2 or deeper, leaves everything unchanged.
        // Example: with [A, B] and A passed, nothing is popped, the view stack is refreshed and B
        // is refreshed. With [A, B, C] and B passed, only C is refreshed.
        val size = mControllers.size
        var index = -1
        for (i in 0 until size) {
            if (viewController === mControllers[i]) {
                index = i
                break
            }
        }
        when (index) {
            0 -> {
                if (mControllers.size == 3) {
                    popController()
                }

                if (mViewStack != null) {
                    // Moves the middle column to entry 0 of calcMoveDistance(false), or of its own
                    // tag, now that any third column is gone.
                    mViewStack!!.reFreshView()
                }
                mControllers.peek().refresh(bundle)
            }

            1 -> mControllers.peek().refresh(bundle)
            else -> {
            }
        }
    }

    /**
     * @param isSetAnimation 是否采用动画 true 采用动画  ； false 不采用
     */
    fun pushController(controller: WubaSubViewController<T>?, isSetAnimation: Boolean, horizontalLevel: Boolean) {
        // A null controller is ignored, so the current top is not paused.
        if (controller == null) {
            return
        }
        if (mControllers.size > 0) {
            val store = mControllers.peek()
            store.onPause()
        }
        mControllers.push(controller)

        if (mViewStack != null) {
            // The controller is already on the stack before its view is created, so code run by
            // createView finds it there.
            mViewStack!!.pushController(controller, isSetAnimation, horizontalLevel)
        }
        // onShow is queued rather than called, so it runs on a later looper pass, after the view
        // has been added.
        controller.dispatchShowEvent()
    }

    /**
     * True only when the controller is present and something was pushed after it.
     */
    fun hasNextController(subViewController: WubaSubViewController<T>): Boolean {
        val size = mControllers.size
        for (i in 0 until size) {
            if (mControllers[i] === subViewController) {
                if (i != mControllers.size - 1) {
                    return true
                } else {
                    return false
                }
            }
        }

        return false
    }

    fun clear() {
        // Unlike the pop methods, this calls only onDestory, not onPause. It then removes every
        // view, the root one included.
        for (controller in mControllers) {
            controller.onDestory()
        }
        mControllers.clear()
        if (mViewStack != null) {
            mViewStack!!.clearView()
        }
    }

    /**
     * Compares by identity, so null or an equal but distinct controller gives false.
     */
    fun hasController(subViewController: WubaSubViewController<T>?): Boolean {
        val size = mControllers.size
        for (i in 0 until size) {
            if (mControllers[i] === subViewController) {
                return true
            }

        }
        return false
    }

    /**
     * Pops every controller above the given one and then the given one, each with its view.
     * Example: [A, B, C] with B passed leaves [A].
     */
    fun popTillController(subViewController: WubaSubViewController<T>?) {
        if (subViewController == null) {
            return
        }
        if (mControllers.size > 0) {
            var controller = mControllers.peek()
            while (controller != subViewController) {
                popController()
                controller = mControllers.peek()
            }
            popController()
        }
    }

}
