/*
 * Shows a non-cancelable progress dialog between onStart and onFinish.
 */
package com.dortefen.certify.thrid.parsefull.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.dortefen.certify.thrid.parsefull.ParseFull;

/**
 * Shows a progress dialog while the request runs.
 */
public class DialogNetDisplay implements ParseFull.NetDisplay {

    private final Context context;
    private ProgressDialog dialog;

    public DialogNetDisplay(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        // Any other context, or an Activity already finishing, gets no dialog, and onFinish then
        // has nothing to dismiss.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("请稍候...");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing the reference makes a second onFinish harmless and lets the same display be
        // reused.
        dialog = null;
    }
}
