/*
 * Creates a dialog anchored to the bottom of its window, at full width and with no title bar,
 * showing the view given to the Builder. The Builder only collects the context and the content
 * view. Each create() call builds a new dialog, sets its window gravity and width, and leaves
 * showing it to the caller.
 */
package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import android.app.Dialog;

/**
 * A dialog at the bottom of the screen, full width, showing the given view.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            // The title feature has to be requested before content is set, because the platform
            // throws once content exists; that is why this runs before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Without a content view the dialog is created empty.
            if (contentView != null) {
                dialog.setContentView(contentView);
            }
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                // Only the width is widened; the height stays as the window's attributes already
                // had it.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
            return dialog;
        }
    }
}
