/*
 * A number pad drawn on a KeyboardView turns each key press into the complete new text of the
 * bound EditText and hands it to the Callback, without writing to the field itself. The
 * constructor loads the key layout and routes every onKey to handleKey. bindEditText chooses the
 * field whose text is read, and setDotEnabled shows or blanks the dot key. Close and done keys
 * reach the callback even when no field is bound.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

/**
 * A numeric keyboard drawn in the page's own dialog. Each key press reports the whole new text of
 * the bound field; the caller decides whether to accept it.
 */
public class KeyboardHelper {

    public interface Callback {
        void onInput(String str);

        void onClose();

        void onComplete();
    }

    /**
     * Key code the layout's dot key reports; 46 is the character code of '.'.
     */
    private static final int CODE_DOT = 46;

    private final KeyboardView keyboardView;
    private final Keyboard keyboard;
    private EditText editText;
    private Callback callback;
    private boolean dotEnabled;

    public KeyboardHelper(Context context, KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        this.keyboard = new Keyboard(context, R.xml.hybrid_number_keyboard);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                handleKey(primaryCode);
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
        // The dot key starts blank; callers enable it when decimals are allowed.
        setDotEnabled(false);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Keys go to this field from now on; the system keyboard stays hidden for it.
     */
    public void bindEditText(EditText editText) {
        this.editText = editText;
        editText.setShowSoftInputOnFocus(false);
    }

    public void setDotEnabled(boolean enabled) {
        this.dotEnabled = enabled;
        // The dot key stays in the layout when disabled; only its label empties, and handleKey
        // ignores its presses.
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes != null && key.codes.length > 0 && key.codes[0] == CODE_DOT) {
                key.label = enabled ? "." : "";
            }
        }
        // Redraws every key so the changed label shows at once.
        keyboardView.invalidateAllKeys();
    }

    void handleKey(int primaryCode) {
        // Without a callback no key has any effect, not even close or done.
        if (callback == null) {
            return;
        }
        if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            callback.onClose();
            return;
        }
        if (primaryCode == Keyboard.KEYCODE_DONE) {
            callback.onComplete();
            return;
        }
        // Editing keys need a bound field to read the current text from.
        if (editText == null) {
            return;
        }
        String text = editText.getText().toString();
        // Delete reports the text minus its last character: "12.5" gives "12."; on empty text
        // nothing is reported.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (text.isEmpty()) {
                return;
            }
            callback.onInput(text.substring(0, text.length() - 1));
        } else if (primaryCode == CODE_DOT) {
            if (dotEnabled) {
                callback.onInput(text + ".");
            }
        } else if (primaryCode >= '0' && primaryCode <= '9') {
            callback.onInput(text + (char) primaryCode);
        }
    }
}
