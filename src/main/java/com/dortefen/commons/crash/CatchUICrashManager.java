/*
 * Process-wide holder that forwards crash reports and WebView script-monitor requests to listeners
 * registered elsewhere. Both listeners are optional: without one, `sendToBugly` only logs and
 * `setJavaScriptMoniter` returns false.
 */
package com.dortefen.commons.crash;

import android.webkit.WebView;

import com.dortefen.commons.log.CommonSDKLog;

/**
 * 异常捕获管理类
 */
public class CatchUICrashManager {

    private static final String TAG = "CatchUICrashManager";

    private ICrashListener mICrashListener;
    private IJavaScriptCrashLiseneter mJSCrashListener;

    private CatchUICrashManager() {

    }

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * only once, even across threads.
     */
    public static CatchUICrashManager getInstance() {
        return SingleHolder.mInstance;
    }

    private static class SingleHolder {
        private static final CatchUICrashManager mInstance = new CatchUICrashManager();
    }

    /**
     * 注册异常监听器
     */
    public void registerCrashListener(ICrashListener crashListener) {
        // Registering replaces any earlier listener; passing null turns forwarding off.
        mICrashListener = crashListener;
    }

    /**
     * 注册H5异常监听器
     */
    public void registerJSCrashListener(IJavaScriptCrashLiseneter listener) {
        mJSCrashListener = listener;
    }

    /**
     * 设置WebView中的异常监控
     */
    public boolean setJavaScriptMoniter(WebView webView, boolean obj) {
        if (mJSCrashListener != null) {
            return mJSCrashListener.setJSMonitor(webView, obj);
        }
        return false;
    }

    /**
     * 发送异常信息到bugly
     */
    public void sendToBugly(Throwable crash) {
        if (mICrashListener != null) {
            mICrashListener.sendToBugly(crash);
        }
        // Logged whether or not a listener took the report.
        CommonSDKLog.e(TAG, "sendToBugly", crash);
    }
}
