/*
 * Vibrates the device for the number of milliseconds given by the vibrate action.
 * dealActionInUIThread skips the request when there is no fragment context or the time is not
 * positive, vibrates directly if the VIBRATE permission is held, and otherwise requests it and
 * vibrates only once it is granted.
 */
package com.dortefen.android.hybrid.action.vibration;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.hybrid.PermissionCallback;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.grant.PermissionsManager;

public class VibrationActionCtrl extends RegisteredActionCtrl<VibrationBean> {

    /**
     * 构造函数
     *
     * @param delegate CommonWebDelegate
     */
    public VibrationActionCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return VibrationActionParser.class;
    }

    @Override
    public void dealActionInUIThread(final VibrationBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webLoad) {
        if (fragment() == null || fragment().getContext() == null) {
            return;
        }
        final long time = actionBean.time;
        // Covers both a missing time (parsed as 0) and a failed read (parsed as -1).
        if (time <= 0) {
            return;
        }
        if (PermissionsManager.getInstance().hasPermission(fragment().getContext(), Manifest.permission.VIBRATE)) {
            vibrate(time);
        } else {
            HybridManager.getInstance().requestPermissions(fragment().getActivity(),
                    new String[]{Manifest.permission.VIBRATE}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            vibrate(time);
                        }

                        // On denial nothing happens and the page gets no answer.
                        @Override
                        public void onDenied() {

                        }
                    });
        }
    }

    private void vibrate(long time) {
        // Reads the context again at call time, since the permission callback may run later.
        Vibrator vibrator = (Vibrator) fragment().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // From API 26 the one-shot VibrationEffect at default amplitude is used; older versions
        // take the plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(time);
        }
    }
}
