/*
 * Gives the bottom edge, in pixels, of the activity window's visible frame, which leaves out a
 * navigation bar. When that frame is empty it falls back to ScreenUtils' screen height.
 */
package com.dortefen.imsg.utils;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 显示区域工具
 */
public class DisplayUtils {
    /**
     * 窗口可见区域的底部位置(去掉导航栏后的高度)
     */
    public static int rejectedNavHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom > 0 ? rect.bottom : ScreenUtils.getScreenHeight(activity);
    }
}
