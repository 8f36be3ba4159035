/*
 * Places a dialog window just below an anchor view and sizes it to fill the screen height that
 * remains below that point. The three setters only store values, and configWindow reads them, so
 * they must be called before configWindow. configWindow sets the window's flags, works out the
 * vertical offset from the anchor's bottom edge, then picks a height by device case and writes the
 * attributes back.
 */
package com.dortefen.ui.component.selector.base.dialog

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.dortefen.ui.R
import com.dortefen.ui.component.selector.base.WubaSelectorUtils
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.getStatusBarHeight
import com.dortefen.ui.utils.getWindowSize

class WubaSelectorTransitionDialog(private val mContext: Context, theme: Int) :
    WubaTransitionDialog(mContext, theme) {
    /**
     * The value -1 means unset, and configWindow then takes the anchor's on-screen top instead.
     */
    private var rnMarginTop: Int = -1
    private var isTransparencyBar = false
    private var extraHeight = 0

    fun setRNMarginTop(marginTop: Int) {
        rnMarginTop = marginTop
    }

    fun setExtraHeight(extraHeight: Int) {
        this.extraHeight = extraHeight
    }

    fun setTransparencyBar(transparencyBar: Boolean) {
        isTransparencyBar = transparencyBar
    }

    fun configWindow(anchorFilter: View?) {
        var y: Int
        window?.let {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        val windowAttributes = window?.attributes
        windowAttributes?.let {
            it.type = WindowManager.LayoutParams.TYPE_APPLICATION
        }
        windowAttributes?.let {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it;
            // assigning the field replaces any flags set earlier.
            it.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        }
        windowAttributes?.let {
            it.format = PixelFormat.TRANSLUCENT
        }
        windowAttributes?.let {
            it.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        window?.let {
            it.setGravity(Gravity.LEFT or Gravity.TOP)
        }


        // 筛选条height
        val location = intArrayOf(0, 0)
        // With a null anchor the location stays (0, 0) and the height comes from the dimension
        // resource, so the offset is just that height or the margin plus it.
        anchorFilter?.getLocationOnScreen(location)
        val height = anchorFilter?.height
            ?: mContext.dimenOffset(R.dimen.sys_victrl_tab_arrow_type_height)
        // Example: rnMarginTop 200 and height 120 give offSetY 320; when unset, the anchor's
        // screen top plus its height gives its bottom edge.
        val offSetY = if (rnMarginTop != -1) {
            rnMarginTop + height
        } else {
            location[1] + height
        }

        windowAttributes?.x = 0
        windowAttributes?.y = offSetY
        y = getWindowSize(mContext).y

        if (WubaSelectorUtils.isMeizuSpecialDevice()) {
            //第一个判断flyme设备，第二个细分
            //flyme有虚拟按键（大半个屏幕一体式），flyme无虚拟按键
            if (WubaSelectorUtils.flymeHasSmartBar()) {
                // Example: screen height 1920, offSetY 320 and height 120 give 1920 - 320 - 120 -
                // 10 = 1470.
                windowAttributes?.height = y - offSetY - height - 10 //flyme虚拟底部栏的高
            } else {
                windowAttributes?.let {
                    it.height = y - offSetY
                }
            }
        } else {
            if (mContext is Activity) {
                val windowsFrameView =
                    (mContext as Activity).findViewById<View>(android.R.id.content)
                if (windowsFrameView != null) {
                    val statusBarHeight =
                        if (isTransparencyBar) 0 else mContext.getStatusBarHeight()
                    // Example: content height 1800, extraHeight 0 and status bar 60 give y 1860,
                    // and with offSetY 320 the window height is 1540.
                    y = windowsFrameView.height - extraHeight + statusBarHeight
                }
                // When the content view is null, y keeps the window size height from
                // getWindowSize.
                windowAttributes?.height = y - offSetY
            } else {
                windowAttributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        // Writing the attributes back makes the window apply the new position and size.
        window?.attributes = windowAttributes
    }

}
