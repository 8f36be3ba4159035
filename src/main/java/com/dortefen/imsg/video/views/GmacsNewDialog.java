package com.dortefen.imsg.video.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dortefen.im.R;

/**
 * A dialog that shows a given content view, made and shown through its Builder.
 */
public class GmacsNewDialog extends Dialog {

    /** The dialog shows the view given to initDialog, centred. */
    public static final int TYPE_CUSTOM_CONTENT_VIEW = 5;

    private GmacsNewDialog(Context context) {
        super(context, R.style.im_dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Sets the size of the dialog's window. */
    public void setLayout(int width, int height) {
        if (getWindow() != null) {
            getWindow().setLayout(width, height);
        }
    }

    public static class Builder {
        private final GmacsNewDialog mDialog;

        /** Only TYPE_CUSTOM_CONTENT_VIEW is made here. */
        public Builder(Context context, int type) {
            mDialog = new GmacsNewDialog(context);
        }

        public Builder initDialog(View contentView) {
            mDialog.setContentView(contentView);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        public GmacsNewDialog create() {
            return mDialog;
        }

        public void show() {
            mDialog.show();
        }

        public void cancel() {
            mDialog.cancel();
        }
    }
}
