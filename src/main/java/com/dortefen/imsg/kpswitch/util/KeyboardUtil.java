/*
 * Shows and hides the soft keyboard for a view, and detects the keyboard from layout passes of the
 * activity's content view. KeyboardStatusListener, added by attach, takes the largest
 * visible-frame bottom seen as the bottom without a keyboard and treats any shortfall above 100 dp
 * as the keyboard. Each new height is stored in private shared preferences and pushed to the
 * panel, and KPSwitchPanelLinearLayout reads the stored value when attached, so the panel matches
 * the keyboard; before any keyboard was seen, 230 dp is used. The listener returned by attach must
 * later be passed to detach.
 */
package com.dortefen.imsg.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.dortefen.imsg.kpswitch.widget.KPSwitchPanelLinearLayout;

/**
 * 软键盘的显示、隐藏与高度：键盘弹出时记住它的高度，面板用同样的高度，切换时布局不跳动
 */
public class KeyboardUtil {
    private static final String PREFS = "im_keyboard";
    private static final String KEY_HEIGHT = "keyboard_height";
    private static final int DEFAULT_HEIGHT_DP = 230;
    private static final int MIN_HEIGHT_DP = 100;

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    public static void showKeyboard(View view) {
        // Focus comes first, since showSoftInput acts on the view that will receive input.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    /**
     * 最近一次键盘弹出时的高度；从未弹出过时取默认高度
     */
    public static int getKeyboardHeight(Context context) {
        int def = dp(context, DEFAULT_HEIGHT_DP);
        // At density 2.75 the default is 633 px (230 × 2.75 + 0.5, truncated).
        return prefs(context).getInt(KEY_HEIGHT, def);
    }

    static void saveKeyboardHeight(Context context, int height) {
        // apply writes to disk in the background; getKeyboardHeight sees the new value at once.
        prefs(context).edit().putInt(KEY_HEIGHT, height).apply();
    }

    /**
     * 监听窗口可见区域变化来判断键盘的显示；返回的监听需在页面销毁时 detach
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, View panel,
                                                                 OnKeyboardShowingListener listener) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        KeyboardStatusListener statusListener = new KeyboardStatusListener(content, panel, listener);
        // Global layout fires after each layout pass of the content tree, so each change of the
        // visible frame is checked.
        content.getViewTreeObserver().addOnGlobalLayoutListener(statusListener);
        return statusListener;
    }

    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && listener != null) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    private static SharedPreferences prefs(Context context) {
        // The application context shares the stored height across activities without holding an
        // activity.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static int dp(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 100 dp at density 1.5 gives
        // 150 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class KeyboardStatusListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View mContent;
        private final View mPanel;
        private final OnKeyboardShowingListener mListener;
        private boolean mShowing;
        private int mMaxBottom;

        KeyboardStatusListener(View content, View panel, OnKeyboardShowingListener listener) {
            mContent = content;
            mPanel = panel;
            mListener = listener;
        }

        /**
         * 屏幕旋转等之后重新计算
         */
        public void resetHeight() {
            // After a reset, the next layout pass takes its own bottom as the bottom without a
            // keyboard, so a reset while the keyboard is open makes it read as closed.
            mMaxBottom = 0;
        }

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            mContent.getWindowVisibleDisplayFrame(rect);
            // The highest bottom seen stands for the screen without a keyboard; it only grows
            // until resetHeight.
            mMaxBottom = Math.max(mMaxBottom, rect.bottom);
            // Bottoms of 2200 then 1400 give 800 px, which counts as showing because it is above
            // 100 dp (275 px at density 2.75).
            int keyboardHeight = mMaxBottom - rect.bottom;
            boolean showing = keyboardHeight > dp(mContent.getContext(), MIN_HEIGHT_DP);
            // Only a changed height is written and pushed, so repeated passes with the keyboard
            // open do not rewrite the preferences.
            if (showing && keyboardHeight != getKeyboardHeight(mContent.getContext())) {
                saveKeyboardHeight(mContent.getContext(), keyboardHeight);
                if (mPanel instanceof KPSwitchPanelLinearLayout) {
                    ((KPSwitchPanelLinearLayout) mPanel).refreshHeight(keyboardHeight);
                }
            }
            // The listener hears only transitions; mShowing starts false, so an initially closed
            // keyboard is not reported.
            if (showing != mShowing) {
                mShowing = showing;
                if (mListener != null) {
                    mListener.onKeyboardShowing(showing);
                }
            }
        }
    }
}
