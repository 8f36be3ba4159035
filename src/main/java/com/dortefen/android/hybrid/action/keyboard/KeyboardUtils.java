/*
 * Static helpers that fetch the InputMethodManager from the view's context and ask it to show or
 * hide the soft keyboard; both do nothing when the service is missing.
 */
package com.dortefen.android.hybrid.action.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the system soft keyboard for a view.
 */
final class KeyboardUtils {

    private KeyboardUtils() {
    }

    static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes by the view's window token, so the view must be attached to a window for
            // this to act.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
