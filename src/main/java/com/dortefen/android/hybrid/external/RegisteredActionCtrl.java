package com.dortefen.android.hybrid.external;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * A controller that the host registers by action name (Hybrid.add). One instance lives per web
 * page, created with the page's {@link CommonWebDelegate}, and it follows the page's lifecycle.
 */
public abstract class RegisteredActionCtrl<T extends ActionBean> extends ActionCtrl<T>
        implements CtrlLifeCycle, ActivityResultHandler, IWebPageStateHandler {

    protected CommonWebDelegate mDelegate;

    public RegisteredActionCtrl(CommonWebDelegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * The fragment that hosts the page, or null without a delegate.
     */
    public Fragment fragment() {
        return mDelegate == null ? null : mDelegate.getFragment();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShouldOverrideUrlLoading() {
    }

    @Override
    public void onWebPageLoadFinish() {
    }

    @Override
    public void onWebPageLoadStart() {
    }
}
