/*
 * On each touch down, checks whether a text input in this frame holds focus and whether the touch
 * falls outside that input's visible area. If so, it hides the keyboard and drops the focus.
 */
package com.dortefen.newcar.base.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A frame that closes the soft keyboard when the user touches anywhere outside the focused input.
 */
public class AutoHideIMEFrameLayout extends FrameLayout {

    public AutoHideIMEFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View focused = findFocus();
            if (focused instanceof EditText) {
                Rect rect = new Rect();
                focused.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    SoftKeyboardUtil.hideKeyboard(focused);
                    focused.clearFocus();
                }
            }
        }
        // The event is still dispatched, so the touch that hides the keyboard also reaches its
        // target.
        return super.dispatchTouchEvent(ev);
    }
}
