/*
 * Takes the root layout's height before each measure and compares it with the height from the
 * previous call. When the height shrank by more than 100 dp, it hides the first
 * KPSwitchPanelLinearLayout found under the target, if that panel is visible. The first call only
 * records the height.
 */
package com.dortefen.imsg.kpswitch.handler;

import android.view.View;
import android.view.ViewGroup;

import com.dortefen.imsg.kpswitch.widget.KPSwitchPanelLinearLayout;

/**
 * 根布局高度因键盘弹出而变小时，收起其中显示着的面板，避免面板与键盘同时占据底部
 */
public class KPSwitchRootLayoutHandler {
    private final View mTarget;
    private int mOldHeight = -1;
    private final int mMinKeyboardHeight;

    public KPSwitchRootLayoutHandler(View target) {
        mTarget = target;
        // 100 dp in pixels, truncated; at density 3 this is 300 px, so a shrink of 301 px or more
        // counts.
        mMinKeyboardHeight = (int) (100 * target.getResources().getDisplayMetrics().density);
    }

    public void handleBeforeMeasure(int width, int height) {
        if (mOldHeight < 0) {
            mOldHeight = height;
            return;
        }
        // Heights 2000 then 1200 give 800, above the threshold; a growth gives a negative offset
        // and hides nothing.
        int offset = mOldHeight - height;
        mOldHeight = height;
        if (offset > mMinKeyboardHeight) {
            KPSwitchPanelLinearLayout panel = findPanel(mTarget);
            if (panel != null && panel.getVisibility() == View.VISIBLE) {
                panel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Depth-first search in child order that returns the first match, the view itself included, or
     * null.
     */
    private static KPSwitchPanelLinearLayout findPanel(View view) {
        if (view instanceof KPSwitchPanelLinearLayout) {
            return (KPSwitchPanelLinearLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                KPSwitchPanelLinearLayout found = findPanel(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
