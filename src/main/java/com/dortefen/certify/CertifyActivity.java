/*
 * Shows one certification step at a time in a single full-screen container, choosing the first
 * step from the item named in the intent. The activity result starts as CANCEL, and each step
 * reports through setCertifyResult, where a later call overwrites an earlier one. For ZHIMA the
 * first fragment is shown only after FacePlusApi's request calls back.
 */
package com.dortefen.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dortefen.certify.fragment.FaceIdFragment;
import com.dortefen.certify.fragment.FaceShensuFragment;
import com.dortefen.certify.logic.FacePlusApi;

/**
 * Hosts the steps of one certification. ZHIMA first asks the authcenter for a face check, then
 * runs it (FaceIdFragment); SHENSU starts with the appeal page. The outcome is the activity result:
 * "code" and "msg" extras.
 */
public class CertifyActivity extends AppCompatActivity {

    static final String EXTRA_ITEM = "certify_item";
    static final String EXTRA_ARGS = "certify_args";

    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        // Setting CANCEL first means that leaving before any step reports gives code -1 and
        // RESULT_CANCELED.
        setCertifyResult(ErrorCode.CANCEL.getCode(), ErrorCode.CANCEL.getMsg());
        if (savedInstanceState != null) {
            // On recreation the fragment manager restores the step that was shown, so none is
            // added again.
            return;
        }
        CertifyItem item = CertifyItem.value(getIntent().getStringExtra(EXTRA_ITEM));
        final Bundle args = getIntent().getBundleExtra(EXTRA_ARGS) != null
                ? getIntent().getBundleExtra(EXTRA_ARGS) : new Bundle();
        if (item == CertifyItem.SHENSU) {
            setTitle("人脸申诉");
            showFragment(new FaceShensuFragment(), args, "shensu");
        } else if (item == CertifyItem.ZHIMA) {
            setTitle("人脸认证");
            FacePlusApi.getInstance().request(this, new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        showFragment(new FaceIdFragment(), args, "faceid");
                    }
                }
            });
        } else {
            // A missing or unknown item closes the screen with the CANCEL result.
            finish();
        }
    }

    public void showFragment(Fragment fragment, Bundle args, String tag) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(args);
        }
        // commitAllowingStateLoss lets the delayed ZHIMA callback show its step even after the
        // state has been saved.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public void setCertifyResult(int code, String msg) {
        Intent data = new Intent();
        data.putExtra("code", code);
        data.putExtra("msg", msg);
        // Only SUCCESS (0) maps to RESULT_OK.
        setResult(code == ErrorCode.SUCCESS.getCode() ? RESULT_OK : RESULT_CANCELED, data);
    }
}
