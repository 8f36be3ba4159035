/*
 * Reparents a screen's root content view into a new AutoHideIMEFrameLayout, which takes the
 * content's place in the same container. The Activity and Fragment entry points only find that
 * container and hand it to wrap(ViewGroup).
 */
package com.dortefen.newcar.base.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class HideIMEUtil {

    public static void wrap(Activity activity) {
        wrap((ViewGroup) activity.findViewById(android.R.id.content));
    }

    public static void wrap(Fragment fragment) {
        wrap((ViewGroup) fragment.getView().getParent());
    }

    /**
     * 将传入的根视图包装为AutoHideIMEFrameLayout
     * <p/>
     * 如果只是给某个EditText设置点击非EditText区域关闭输入法，那么只要给该EditText设置setOnFocusChangeListener即可。
     * 此工具类将自动的为Activity或Fragment的最外层布局添加"点击其他区域自动关闭输入法"的功能。
     *
     * @param rootContainer 根视图
     */
    public static void wrap(ViewGroup rootContainer) {
        // Only the first child is moved; any further children of the container stay where they
        // are.
        View contentView = rootContainer.getChildAt(0);
        rootContainer.removeView(contentView);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        AutoHideIMEFrameLayout autoHideLayout = new AutoHideIMEFrameLayout(contentView.getContext());
        autoHideLayout.addView(contentView);
        // Only width and height carry over into plain LayoutParams, so margins or gravity from the
        // original params are not applied to the wrapper.
        rootContainer.addView(autoHideLayout, new ViewGroup.LayoutParams(lp.width, lp.height));
    }
}
