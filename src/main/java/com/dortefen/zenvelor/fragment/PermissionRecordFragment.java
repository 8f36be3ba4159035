package com.dortefen.zenvelor.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Asks for the camera and microphone before a recording or live page starts. The tip from the
 * "key_permission_tip" argument is shown meanwhile; the host activity, an
 * {@link OnPermissionReplyListener}, hears whether both were granted.
 */
public class PermissionRecordFragment extends Fragment {

    public static final String KEY_PERMISSION_TIP = "key_permission_tip";
    private static final int REQUEST_CODE = 0x51;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public interface OnPermissionReplyListener {
        void onGranted();

        void onDenied();
    }

    private OnPermissionReplyListener mListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnPermissionReplyListener) {
            mListener = (OnPermissionReplyListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tip = new TextView(inflater.getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setBackgroundColor(0xFF000000);
        tip.setTextColor(0xFFFFFFFF);
        Bundle args = getArguments();
        tip.setText(args != null ? args.getString(KEY_PERMISSION_TIP, "") : "");
        return tip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults.length == PERMISSIONS.length;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted && isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (mListener != null) {
            if (granted) {
                mListener.onGranted();
            } else {
                mListener.onDenied();
            }
        }
    }
}
