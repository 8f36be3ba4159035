/*
 * Carries what a trigger click in KPSwitchConflictUtil produced: PANEL_SHOWING with the sub-panel
 * it made visible, or KEYBOARD_SHOWING with no sub-panel, plus the clicked view.
 */
package com.dortefen.imsg.kpswitch.util;

import android.view.View;

/**
 * 一次面板切换的结果：status 1 面板显示，2 键盘显示，3 面板和键盘都隐藏
 */
public class PanelStatus {
    public static final int PANEL_SHOWING = 1;
    public static final int KEYBOARD_SHOWING = 2;
    public static final int ALL_HIDDEN = 3;

    public int status;
    /**
     * 显示出来的子面板
     */
    public View selectedPanel;
    /**
     * 触发切换的按钮
     */
    public View triggerView;

    public PanelStatus(int status, View selectedPanel, View triggerView) {
        this.status = status;
        this.selectedPanel = selectedPanel;
        this.triggerView = triggerView;
    }
}
