/*
 * Changes how an Activity's status bar looks: it can make the bar transparent with content drawn
 * under it, set its color, switch its icons between dark and light, and push a title bar down by
 * the bar's height. The dark/light switch first tries the miui helper, then the flyme helper, and
 * both work by reflection on classes and fields that exist only on some systems; if neither works,
 * it falls back to systemUiVisibility on API 23 and above. The returned code (1, 2 or 3) records
 * which path succeeded, and passing it to statusBarDarkMode(activity, type) reverses the change
 * through the same path. getStatusBarHeight reads an internal dimen id by reflection, and
 * setTitleStatusState uses that height as a top margin.
 */
package com.dortefen.ui.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.annotation.ColorRes

class WubaStatusBarUtil {
    companion object {
        /**
         * 修改状态栏为全透明
         *
         */
        @JvmStatic
        fun transparencyBar(activity: Activity) {
            // The translucent flag is cleared because it would override statusBarColor;
            // LAYOUT_FULLSCREEN lets content draw under the bar, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent color to take
            // effect.
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }


        @JvmStatic
        fun setStatusBarColor(activity: Activity, @ColorRes colorId: Int){
           activity.window.statusBarColor = activity.resources.getColor(colorId)
        }

        /**
         * 设置状态栏内文字及图标为深色
         *
         * @return 设置结果 [`0`:未设置; `1`:MIUI; `2`:Flyme; `3`:&gt;=Android M]
         */
        @JvmStatic
        fun statusBarLightMode(activity: Activity): Int {
            var result = 0
            // Each helper returns false when its reflection fails, so the first path that succeeds
            // sets the code; the result stays 0 when no path applies, for example below API 23
            // with both helpers failing.
            if (miuiSetStatusBarLightMode(activity.window, true)) {
                result = 1
            } else if (flymeSetStatusBarLightMode(activity.window, true)) {
                result = 2
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Assigning the property replaces every existing flag, LAYOUT_STABLE from
                // transparencyBar included; only LIGHT_STATUS_BAR and LAYOUT_FULLSCREEN remain
                // set.
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                result = 3
            }
            return result
        }

        /**
         * 深色模式
         *
         * @param activity
         * @return 设置结果，同statusBarLightMode返回值
         */
        @JvmStatic
        fun statusBarDarkMode(activity: Activity): Int {
            var result = 0
            if (miuiSetStatusBarLightMode(activity.window, false)) {
                result = 1
            } else if (flymeSetStatusBarLightMode(activity.window, false)) {
                result = 2
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Setting the value to 0 clears all flags, LAYOUT_FULLSCREEN included, so content
                // no longer lays out under the bar.
                activity.window.decorView.systemUiVisibility = 0
                result = 3
            }
            return result
        }

        /**
         * @param activity
         * @param type 设置系统(对应statusBarLightMode返回值)
         */
        @JvmStatic
        fun statusBarDarkMode(activity: Activity, type: Int) {
            // A type of 0 or any unknown value does nothing, so pass the code that
            // statusBarLightMode returned.
            when (type) {
                1 -> miuiSetStatusBarLightMode(activity.window, false)
                2 -> flymeSetStatusBarLightMode(activity.window, false)
                3 -> activity.window.decorView.systemUiVisibility = 0
                else -> {}
            }
        }

        /**
         * 设置状态栏图标为深色和魅族特定的文字风格
         * 可以用来判断是否为Flyme用户
         *
         * @param window 需要设置的窗口
         * @param dark   是否把状态栏字体及图标颜色设置为深色
         * @return boolean 成功执行返回true
         *
         */
        @JvmStatic
        private fun flymeSetStatusBarLightMode(window: Window?, dark: Boolean): Boolean {
            var result = false
            if (window != null) {
                try {
                    val lp = window.attributes
                    // Both the static flag constant and the instance field are read by reflection;
                    // where they do not exist, the exception is swallowed and the method returns
                    // false.
                    val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                    val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
                    darkFlag.isAccessible = true
                    meizuFlags.isAccessible = true
                    val bit = darkFlag.getInt(null)
                    var value = meizuFlags.getInt(lp)
                    // Only the one bit is set or cleared, and the other bits in the field are
                    // kept.
                    if (dark) {
                        value = value or bit
                    } else {
                        value = value and bit.inv()
                    }
                    meizuFlags.setInt(lp, value)
                    // The attributes are assigned back so the window applies the changed params.
                    window.attributes = lp
                    result = true
                } catch (e: Exception) {
                }
            }
            return result
        }

        /**
         * 设置状态栏字体图标为深色和MIUI特定的文字风格
         * 可以用来判断是否为MIUI
         *
         * @param window 需要设置的窗口
         * @param dark   是否把状态栏字体及图标颜色设置为深色
         * @return boolean 成功执行返回true
         *
         */
        @JvmStatic
        private fun miuiSetStatusBarLightMode(window: Window?, dark: Boolean): Boolean {
            var result = false
            if (window != null) {
                val clazz: Class<*> = window.javaClass
                try {
                    val darkModeFlag: Int
                    // On systems without this class, forName throws, and the method reports false.
                    val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                    val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                    darkModeFlag = field.getInt(layoutParams)
                    val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    if (dark) {
                        // The second argument is the flag mask; passing the flag as the value sets
                        // it, and passing 0, as below, clears it.
                        extraFlagField.invoke(window, darkModeFlag, darkModeFlag) //状态栏黑色字体
                    } else {
                        extraFlagField.invoke(window, 0, darkModeFlag) //清除黑色字体
                    }
                    result = true
                } catch (e: Exception) {
                }
            }
            return result
        }

        @JvmStatic
        fun getStatusBarHeight(context: Context?): Int {
            if (context == null) {
                return 0
            }
            var heightResource = 0
            try {
                // A throwaway instance is made only to read the static field; its value is a
                // resource id that is converted to an Int and then resolved to pixels, and any
                // failure is logged and leaves the height at 0.
                val c = Class.forName("com.android.internal.R\$dimen")
                val obj = c.newInstance()
                val field = c.getField("status_bar_height")
                val i = field[obj].toString().toInt()
                heightResource = context.resources.getDimensionPixelSize(i)
            } catch (e: Exception) {
                Logger.e("WubaStatusBarUtil#getStatusBarHeight", e)
            }
            return heightResource
        }

        @JvmStatic
        fun setTitleStatusState(titleBar: View) {
            val mContext = titleBar.context
            val layoutParams = titleBar.layoutParams
            val heightResource = getStatusBarHeight(mContext)
            // The new params use MATCH_PARENT width and keep the old height, but earlier margins,
            // gravity and layout rules are not carried over.
            val lp = getLayoutParams(layoutParams, heightResource)
            // Only RelativeLayout and FrameLayout params get the top margin; any other params, for
            // example from a LinearLayout, are set back unchanged, and a height of 0 gives a
            // margin of 0.
            if (lp is RelativeLayout.LayoutParams) {
                lp.topMargin = heightResource
            } else if (lp is FrameLayout.LayoutParams) {
                lp.topMargin = heightResource
            }
            titleBar.layoutParams = lp
        }

        /**
         * 获取StatusBar状态Bar，透明或者占位的LayoutParams
         *
         * @return 如果是[RelativeLayout] LayoutParams | [FrameLayout] LayoutParams;
         * 返回新的number：[android.view.ViewGroup.LayoutParams.MATCH_PARENT]
         * , 原高度; 否则返回原LayoutParams
         */
        @JvmStatic
        private fun getLayoutParams(layoutParams: ViewGroup.LayoutParams, heightResource: Int): ViewGroup.LayoutParams? {
            var lp = layoutParams
            if (lp is FrameLayout.LayoutParams) {
                lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, layoutParams.height)
            } else if (lp is RelativeLayout.LayoutParams) {
                lp = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, layoutParams.height)
            }
            return lp
        }
    }
}
