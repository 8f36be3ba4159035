/*
 * Host hooks through which the share component shows toasts, a two-button dialog and a loading
 * dialog. A dialog is described by a DialogBridge built by the caller and passed to showDialog.
 * dismissDialog and dismissLoadingDialog take no argument, so the host has to know for itself
 * which dialog is open. DialogBridge only holds values and exposes them through getters; it builds
 * no view itself.
 */
package com.dortefen.share.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Toasts and dialogs that the share component shows through the host.
 */
public interface IUIAgent {

    void showToast(Context context, CharSequence message);

    /**
     * The bridge carries the activity the dialog belongs to as well as its texts and button
     * listeners.
     */
    void showDialog(DialogBridge bridge);

    void dismissDialog();

    void showLoadingDialog(Activity activity, CharSequence message);

    void dismissLoadingDialog();

    /**
     * The content of a two-button dialog.
     */
    class DialogBridge {
        /**
         * The activity the dialog is shown on.
         */
        private final Activity activity;
        private final CharSequence title;
        private final CharSequence message;
        private final CharSequence positiveText;
        /**
         * Run when the positive button is clicked. It is paired with positiveText, just as
         * onNegativeClick is with negativeText.
         */
        private final DialogInterface.OnClickListener onPositiveClick;
        private final CharSequence negativeText;
        private final DialogInterface.OnClickListener onNegativeClick;

        /**
         * Stores all seven values as given, without checks. All fields are final, so a bridge
         * cannot change after it is built.
         */
        public DialogBridge(Activity activity, CharSequence title, CharSequence message,
                            CharSequence positiveText, DialogInterface.OnClickListener onPositiveClick,
                            CharSequence negativeText, DialogInterface.OnClickListener onNegativeClick) {
            this.activity = activity;
            this.title = title;
            this.message = message;
            this.positiveText = positiveText;
            this.onPositiveClick = onPositiveClick;
            this.negativeText = negativeText;
            this.onNegativeClick = onNegativeClick;
        }

        public Activity getActivity() {
            return activity;
        }

        public CharSequence getTitle() {
            return title;
        }

        public CharSequence getMessage() {
            return message;
        }

        public CharSequence getPositiveText() {
            return positiveText;
        }

        public DialogInterface.OnClickListener getOnPositiveClick() {
            return onPositiveClick;
        }

        public CharSequence getNegativeText() {
            return negativeText;
        }

        public DialogInterface.OnClickListener getOnNegativeClick() {
            return onNegativeClick;
        }
    }
}
