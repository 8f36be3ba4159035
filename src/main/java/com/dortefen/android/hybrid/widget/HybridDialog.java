/*
 * Builds a plain dialog in code: the Builder collects a title, a message and up to two button
 * labels with listeners, and create lays them out on a white vertical panel. Title and message
 * views are added only when their text is non-empty, and a button only when its text is non-null.
 * A click passes the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE to that button's listener,
 * which then owns dismissing; a button without a listener just dismisses.
 */
package com.dortefen.android.hybrid.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and up to two buttons (first/positive on the left, second/
 * negative on the right). Each button reports its own index to its listener.
 */
public class HybridDialog extends Dialog {

    public HybridDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence firstText;
        private CharSequence secondText;
        private DialogInterface.OnClickListener firstListener;
        private DialogInterface.OnClickListener secondListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setFirstButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.firstText = text;
            this.firstListener = listener;
            return this;
        }

        public Builder setSecondButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.secondText = text;
            this.secondListener = listener;
            return this;
        }

        /**
         * Resolves the string resource at once through the builder's context and fills the first
         * button slot.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setFirstButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setSecondButton(context.getText(textId), listener);
        }

        public HybridDialog create() {
            final HybridDialog dialog = new HybridDialog(context);
            // Padding is 20dp in pixels; the bottom gets half, since the buttons carry their own
            // vertical padding.
            int padding = dp(20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(padding, padding, padding, padding / 2);
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(Color.parseColor("#333333"));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleView.setGravity(Gravity.CENTER);
                root.addView(titleView);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(Color.parseColor("#666666"));
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                messageView.setGravity(Gravity.CENTER);
                messageView.setPadding(0, padding / 2, 0, padding / 2);
                root.addView(messageView);
            }
            // The button row is added even when no button was set, leaving it empty.
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            addButton(dialog, buttons, firstText, firstListener, DialogInterface.BUTTON_POSITIVE);
            addButton(dialog, buttons, secondText, secondListener, DialogInterface.BUTTON_NEGATIVE);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(final HybridDialog dialog, LinearLayout parent, CharSequence text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A null label means no button; an empty non-null label still shows the button, with a
            // fixed default label.
            if (text == null) {
                return;
            }
            TextView button = new TextView(context);
            button.setText(TextUtils.isEmpty(text) ? "确定" : text);
            button.setTextColor(Color.parseColor("#FF552E"));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, dp(12), 0, dp(12));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener replaces the default dismissal, so it must call dismiss itself if
                    // the dialog should close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Width 0 with weight 1 makes the buttons share the row equally: one button fills it,
            // two take half each.
            parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        /**
         * Converts dp to pixels for the current density and truncates; at density 2.75, dp(20)
         * gives 55.
         */
        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
