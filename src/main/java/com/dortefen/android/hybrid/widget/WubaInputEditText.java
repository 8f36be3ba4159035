/*
 * Lets a listener consume the back key before the input method handles it, so the page can react
 * while the keyboard is still shown.
 */
package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports the back key pressed while the keyboard is up.
 */
public class WubaInputEditText extends EditText {

    public interface OnPressedBackListener {
        /**
         * @return true to consume the back key
         */
        boolean onPressedBack();
    }

    private OnPressedBackListener onPressedBackListener;

    public WubaInputEditText(Context context) {
        super(context);
    }

    public WubaInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPressedBackListener(OnPressedBackListener listener) {
        this.onPressedBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release is offered to the listener; the press, and any release the listener
        // declines, go to the default handling, which normally lets the keyboard close.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onPressedBackListener != null && onPressedBackListener.onPressedBack()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
