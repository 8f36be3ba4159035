/*
 * An alert with a title, a message and a positive and a negative button, put together only through
 * its Builder. The Builder stores texts and listeners, and create inflates a fresh dialog and
 * binds each one, hiding any part whose text is empty.
 */
package com.dortefen.im.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dortefen.im.R;

/**
 * The IM's alert: a title, a message and up to two buttons, made by its Builder.
 */
public class WubaIMDialog extends Dialog {

    /**
     * The constructor is private, so every instance comes from Builder.create with its views
     * already bound.
     */
    private WubaIMDialog(Context context) {
        super(context);
        // The feature request must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.im_dialog);
    }

    public static class Builder {
        /**
         * The context is kept only so create can build the dialog.
         */
        private final Context mContext;
        private String mTitle;
        private String mMessage;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * The listener is optional; the text alone decides whether the button is shown.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /**
         * Builder values are read only here, so setters called after create do not change a dialog
         * already made, and each call returns a new dialog.
         */
        public WubaIMDialog create() {
            final WubaIMDialog dialog = new WubaIMDialog(mContext);
            // The layout was set in the constructor, so these ids resolve against the dialog's own
            // content.
            bindText((TextView) dialog.findViewById(R.id.im_dialog_title), mTitle);
            bindText((TextView) dialog.findViewById(R.id.im_dialog_message), mMessage);
            // The button constant is passed to the listener as which, so one listener can serve
            // both buttons.
            bindButton(dialog, (TextView) dialog.findViewById(R.id.im_dialog_positive), mPositiveText,
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) dialog.findViewById(R.id.im_dialog_negative), mNegativeText,
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * A null or empty text hides the view instead of showing an empty line.
         */
        private static void bindText(TextView view, String text) {
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
            }
        }

        private static void bindButton(final WubaIMDialog dialog, TextView button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            // A button with no text is hidden; with only a positive text, just one button remains.
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open and the listener decides whether to
                    // dismiss it; without one a tap only dismisses.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
