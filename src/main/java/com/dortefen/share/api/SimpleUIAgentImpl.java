/*
 * Default IUIAgent built on the platform Toast, AlertDialog and ProgressDialog. It tracks at most
 * one dialog of each kind, so repeated show calls are ignored while one is visible.
 */
package com.dortefen.share.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

final class SimpleUIAgentImpl implements IUIAgent {
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;

    @Override
    public void showToast(Context context, CharSequence message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showDialog(DialogBridge bridge) {
        // Skips when a tracked dialog is still showing, the bridge is null, or its activity is
        // missing or finishing, because showing a window on a finishing activity can fail.
        if ((alertDialog == null || !alertDialog.isShowing()) && bridge != null && bridge.getActivity() != null && !bridge.getActivity().isFinishing()) {
            alertDialog = new AlertDialog.Builder(bridge.getActivity())
                    .setTitle(bridge.getTitle())
                    .setMessage(bridge.getMessage())
                    .setPositiveButton(bridge.getPositiveText(), bridge.getOnPositiveClick())
                    .setNegativeButton(bridge.getNegativeText(), bridge.getOnNegativeClick())
                    .create();
            alertDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // Clearing the field after dismissing lets the next showDialog build a fresh dialog and
        // releases the activity the old one held.
        alertDialog = null;
    }

    @Override
    public void showLoadingDialog(Activity activity, CharSequence message) {
        // A null or empty message also suppresses the spinner.
        if ((progressDialog == null || !progressDialog.isShowing()) && activity != null && !activity.isFinishing() && message != null && message.length() != 0) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
