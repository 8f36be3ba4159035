/*
 * Keeps two listener lists, one for panel layout visibility and one for keyboard showing, inside a
 * single IMListenerInfo holder, and passes each change on to every registered listener. The holder
 * is created by whichever add call comes first, and each list is created on its own first add.
 * Until then, remove and handle calls for that list do nothing. Lists allow duplicates, so a
 * listener added twice is called twice per change.
 */
package com.dortefen.imsg.chatbase.component

import com.dortefen.imsg.kpswitch.util.KeyboardUtil

class IMListenerManager {

    /**
     * Stays null until the first add call of either kind; both listener lists live in this one
     * object.
     */
    private var mIMListenerInfo: IMListenerInfo? = null

    fun addPanelLayoutVisibilityListener(listener: IMListenerInfo.PanelLayoutVisibilityListener) {
        if (mIMListenerInfo != null) {
            if (mIMListenerInfo!!.panelLayoutVisibilityListeners == null) {
                mIMListenerInfo!!.panelLayoutVisibilityListeners = ArrayList()
            }
            mIMListenerInfo!!.panelLayoutVisibilityListeners!!.add(listener)
        } else {
            // Only the visibility list is created here; the keyboard list stays null until
            // addKeyboardShowingListener runs.
            val li = IMListenerInfo()
            li.panelLayoutVisibilityListeners = ArrayList()
            li.panelLayoutVisibilityListeners!!.add(listener)
            mIMListenerInfo = li
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a duplicate registration leaves one
     * copy behind.
     */
    fun removePanelLayoutVisibilityListener(visibilityListener: IMListenerInfo.PanelLayoutVisibilityListener) {
        if (mIMListenerInfo != null && mIMListenerInfo!!.panelLayoutVisibilityListeners != null) {
            mIMListenerInfo!!.panelLayoutVisibilityListeners!!.remove(visibilityListener)
        }
    }

    /**
     * Calls listeners in the order they were added, on the caller's thread, with the same flag for
     * each.
     */
    fun handlePanelLayoutVisibility(isVisible: Boolean) {
        if (mIMListenerInfo != null && mIMListenerInfo!!.panelLayoutVisibilityListeners != null) {
            for (listener in mIMListenerInfo!!.panelLayoutVisibilityListeners!!) {
                listener.onVisibility(isVisible)
            }
        }
    }

    fun addKeyboardShowingListener(listener: KeyboardUtil.OnKeyboardShowingListener) {
        if (mIMListenerInfo != null) {
            if (mIMListenerInfo!!.keyboardShowingListeners == null) {
                mIMListenerInfo!!.keyboardShowingListeners = ArrayList<KeyboardUtil.OnKeyboardShowingListener>()
            }
            mIMListenerInfo!!.keyboardShowingListeners!!.add(listener)
        } else {
            val info =
                IMListenerInfo()
            info.keyboardShowingListeners = ArrayList<KeyboardUtil.OnKeyboardShowingListener>()
            info.keyboardShowingListeners!!.add(listener)
            mIMListenerInfo = info
        }
    }

    fun removeKeyboardShowingListener(listener: KeyboardUtil.OnKeyboardShowingListener) {
        if (mIMListenerInfo != null && mIMListenerInfo!!.keyboardShowingListeners != null) {
            mIMListenerInfo!!.keyboardShowingListeners!!.remove(listener)
        }
    }

    /**
     * Works the same way as handlePanelLayoutVisibility, but over the keyboard list.
     */
    fun handleKeyboardShowingListener(isShow: Boolean) {
        if (mIMListenerInfo != null && mIMListenerInfo!!.keyboardShowingListeners != null) {
            for (listener in mIMListenerInfo!!.keyboardShowingListeners!!) {
                listener.onKeyboardShowing(isShow)
            }
        }
    }
}
