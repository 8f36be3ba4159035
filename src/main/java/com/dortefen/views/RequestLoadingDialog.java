/*
 * Builds a centred column of a spinner and a text label in code, with 24dp padding, and ignores
 * taps outside the dialog. stateToLoading and stateToNormal show or dismiss the dialog only when
 * it is not already in that state, so repeated calls do nothing extra.
 */
package com.dortefen.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog shown while a request runs.
 */
public class RequestLoadingDialog extends Dialog {

    public RequestLoadingDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Converts 24dp to pixels. For example, a density of 3 gives 72px.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setGravity(Gravity.CENTER);
        root.addView(text);
        setContentView(root);
        // Only outside taps are turned off. The back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    public void stateToLoading() {
        if (!isShowing()) {
            show();
        }
    }

    public void stateToNormal() {
        if (isShowing()) {
            dismiss();
        }
    }
}
