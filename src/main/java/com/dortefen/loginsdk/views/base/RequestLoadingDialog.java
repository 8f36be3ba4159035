/*
 * Builds in code a dialog with a centered title, a message, and two equal-width buttons, and
 * tracks a State that is passed with each button tap. stateToResult fills the texts, switches to
 * Result and shows the dialog if it is hidden. stateToNormal switches back to Normal and dismisses
 * it. Taps go to one OnButClickListener with the current state and null data, and the back key is
 * first offered to an optional OnBackListener.
 */
package com.dortefen.loginsdk.views.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.external.OnBackListener;

/**
 * A dialog that asks what to do after a request: a message with a left and a right button.
 */
public class RequestLoadingDialog extends Dialog {

    /**
     * Passed with every button tap, so one listener can act differently per state.
     */
    public enum State {
        Normal, Loading, Result
    }

    public interface OnButClickListener {
        void onLeft(State state, Object data);

        void onRight(State state, Object data);
    }

    /**
     * Starts as Normal; in this class only stateToResult and stateToNormal change it.
     */
    private State state = State.Normal;
    private OnButClickListener listener;
    private OnBackListener backListener;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView leftButton;
    private final TextView rightButton;

    public RequestLoadingDialog(Context context) {
        super(context);
        int padding = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The bottom padding is half of the others; e.g. 20 dp gives 40 px on three sides and 20
        // px at the bottom at density 2.0.
        root.setPadding(padding, padding, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        leftButton = createButton(context);
        rightButton = createButton(context);
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // Outside touches do not close the dialog, while the back key still goes through
        // onKeyDown.
        setCanceledOnTouchOutside(false);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The state is read at tap time, so the listener gets the state current at
                    // that moment.
                    listener.onLeft(state, null);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRight(state, null);
                }
            }
        });
    }

    public void setOnButClickListener(OnButClickListener listener) {
        this.listener = listener;
    }

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    public State getState() {
        return state;
    }

    public void stateToResult(String title, String message, String leftText, String rightText) {
        state = State.Result;
        titleView.setText(title);
        // A null or empty title hides the title row; the message and button texts are set as
        // given.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        // Calling this again while the dialog is showing only updates the texts, without a second
        // show.
        if (!isShowing()) {
            show();
        }
    }

    public void stateToNormal() {
        state = State.Normal;
        // Dismisses only when showing, so on a hidden dialog this just resets the state.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the back listener returns true, the key is consumed and Dialog's default back
        // handling is skipped. Otherwise, or with no back listener, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && backListener != null && backListener.onBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static TextView createButton(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor("#FF552E"));
        button.setPadding(0, 24, 0, 24);
        return button;
    }

    /**
     * Converts dp to pixels with the display metrics of the dialog's context.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
