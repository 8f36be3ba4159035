/*
 * Wires each trigger view so that a click shows its own sub-panel inside the shared panel layout,
 * hides the other sub-panels and the keyboard, and reports the resulting PanelStatus to the
 * listener. Clicking the trigger of the sub-panel already shown switches to the keyboard instead,
 * unless that pair is keepOpen. showPanel, showKeyboard and hidePanelAndKeyboard make the same
 * visibility moves for callers outside the click handlers. attach sets each trigger's click
 * listener, replacing any listener already on it.
 */
package com.dortefen.imsg.kpswitch.util;

import android.app.Activity;
import android.view.View;

/**
 * 底部面板与软键盘的切换：点子面板的按钮时收起键盘、显示该子面板；
 * 再点同一按钮回到键盘；点输入框时收起面板
 */
public class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        void onClickSwitch(PanelStatus status);
    }

    /**
     * 一个子面板与切换它的按钮；keepOpen 为 true 时再点按钮不切回键盘
     */
    public static class SubPanelAndTrigger {
        final View subPanelView;
        final View triggerView;
        final boolean keepOpen;

        public SubPanelAndTrigger(View subPanelView, View triggerView, boolean keepOpen) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
            this.keepOpen = keepOpen;
        }
    }

    public static void attach(final View panelLayout, final View focusView, final SwitchClickListener listener,
                              final SubPanelAndTrigger... subPanelAndTriggers) {
        for (final SubPanelAndTrigger item : subPanelAndTriggers) {
            // A pair without a trigger gets no handler, but its sub-panel is still hidden when
            // another pair's trigger is clicked.
            if (item.triggerView == null) {
                continue;
            }
            item.triggerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PanelStatus status;
                    // Both the panel and this sub-panel must be visible; a visible sub-panel
                    // inside a hidden panel does not count as shown.
                    boolean showingThis = panelLayout.getVisibility() == View.VISIBLE
                            && item.subPanelView.getVisibility() == View.VISIBLE;
                    if (showingThis && !item.keepOpen) {
                        showKeyboard(panelLayout, focusView);
                        status = new PanelStatus(PanelStatus.KEYBOARD_SHOWING, null, v);
                    } else {
                        // Only one sub-panel stays visible: with triggers A and B, clicking B
                        // shows B's sub-panel and hides A's.
                        for (SubPanelAndTrigger other : subPanelAndTriggers) {
                            if (other.subPanelView != null) {
                                other.subPanelView.setVisibility(other == item ? View.VISIBLE : View.GONE);
                            }
                        }
                        // Makes the panel visible only after the sub-panels are chosen; showPanel
                        // first hides the keyboard of the focused view.
                        showPanel(panelLayout);
                        status = new PanelStatus(PanelStatus.PANEL_SHOWING, item.subPanelView, v);
                    }
                    if (listener != null) {
                        listener.onClickSwitch(status);
                    }
                }
            });
        }
    }

    /**
     * 收起键盘并显示面板
     */
    public static void showPanel(View panelLayout) {
        hideKeyboardOf(panelLayout);
        panelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 收起面板并弹出键盘
     */
    public static void showKeyboard(View panelLayout, View focusView) {
        panelLayout.setVisibility(View.GONE);
        KeyboardUtil.showKeyboard(focusView);
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        hideKeyboardOf(panelLayout);
        panelLayout.setVisibility(View.GONE);
    }

    private static void hideKeyboardOf(View panelLayout) {
        // Only an Activity context gives the focused view; with any other context the keyboard is
        // left as it is.
        if (panelLayout.getContext() instanceof Activity) {
            View focus = ((Activity) panelLayout.getContext()).getCurrentFocus();
            if (focus != null) {
                KeyboardUtil.hideKeyboard(focus);
            }
        }
    }
}
