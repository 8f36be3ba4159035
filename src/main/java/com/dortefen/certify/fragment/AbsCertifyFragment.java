/*
 * Base class for certification steps. Results and step changes go to CertifyActivity only while
 * the fragment is attached to one, and are dropped otherwise. showAlert pops a dialog with a
 * single button.
 */
package com.dortefen.certify.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.certify.CertifyActivity;
import com.dortefen.certify.ErrorCode;

/**
 * A step of a certification inside CertifyActivity.
 */
public abstract class AbsCertifyFragment extends Fragment {

    protected void setCertifyResult(int code) {
        // A code equal to SUCCESS gets SUCCESS's message, and every other code gets an empty
        // message.
        setCertifyResult(code, code == ErrorCode.SUCCESS.getCode() ? ErrorCode.SUCCESS.getMsg() : "");
    }

    protected void setCertifyResult(int code, String msg) {
        if (getActivity() instanceof CertifyActivity) {
            ((CertifyActivity) getActivity()).setCertifyResult(code, msg);
        }
    }

    protected void showAlert(String msg) {
        // Skips when the fragment is detached, when the activity is finishing, or when the message
        // is empty or null.
        if (getActivity() == null || getActivity().isFinishing() || TextUtils.isEmpty(msg)) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setMessage(msg).setPositiveButton("确定", null).show();
    }

    /**
     * Replaces this step with the next one.
     */
    protected void trans2Fragment(Fragment fragment, String tag) {
        if (getActivity() instanceof CertifyActivity) {
            // The next step always receives a non-null argument bundle, its own when it already
            // has one.
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            ((CertifyActivity) getActivity()).showFragment(fragment, args, tag);
        }
    }
}
