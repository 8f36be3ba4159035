/*
 * Handles the web page's login action. If the user is not logged in, it stores the WebView and
 * request, registers a login callback and launches login. The result goes back to the page by
 * calling its named JS function with 0 for success or 1 for cancel. The callback unregisters
 * itself after success, after cancel, or when the page state is gone, and onDestroy unregisters it
 * too.
 */
package com.dortefen.newcar.login;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

public class CommonLoginCtrl extends RegisteredActionCtrl<CommonLoginBean> {

    private Fragment mFragment;
    private WubaWebView mWebView;
    /**
     * Set only when a login is launched; while it is null, the callback just unregisters.
     */
    private CommonLoginBean mBean;

    public CommonLoginCtrl(CommonWebDelegate delegate) {
        super(delegate);
        mFragment = this.fragment();
    }

    //注册 LoginCallback
    private LoginCallback mLoginCallback = new SimpleLoginCallback() {
        @Override
        public void onLogin58Finished(boolean isSuccess, String resultMsg, LoginSDKBean loginSDKBean) {
            super.onLogin58Finished(isSuccess, resultMsg, loginSDKBean);
            // Also covers a WebView that was recycled while login was open.
            if (mBean == null || mWebView == null || mWebView.isRecycled()) {
                //取消注册
                LoginClient.unregister(this);
                return;
            }
            // Success needs a non-null result bean. A failure other than cancel leaves the
            // callback registered, so a later result still reaches the page.
            if (isSuccess && loginSDKBean != null) {
                int requestType = loginSDKBean.getRequestType();
                dealLoginResult(true);
                //取消注册
                LoginClient.unregister(this);
            } else if (loginSDKBean != null && loginSDKBean.getCode() == LoginSDKBean.CODE_CANCEL) {
                //取消注册
                dealLoginResult(false);
                LoginClient.unregister(this);
            }
        }
    };

    @Override
    public Class getActionParserClass(String actionType) {
        return CommonLoginParser.class;
    }

    @Override
    public void dealActionInUIThread(CommonLoginBean commonLoginBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {
        //发起登录
        if (LoginClient.isLogin(mFragment.getActivity())) {
            // When the user is already logged in, only a toast is shown and the page's callback is
            // never called.
            Toast.makeText(mFragment.getContext(), "您已经登录过了", Toast.LENGTH_SHORT).show();
            return;
        }
        mWebView = wubaWebView;
        mBean = commonLoginBean;
        //注册  LoginCallback
        LoginClient.register(mLoginCallback);
        // The callback is registered just above, before launching, so the result cannot arrive
        // unobserved.
        LoginClient.launch(mFragment.getActivity(), 1);
    }

    private void dealLoginResult(boolean isLogin) {
        if (mWebView != null && mBean != null) {
            if (isLogin) {
                // Example: callback "onLogin" loads javascript:onLogin(0) on success and
                // javascript:onLogin(1) on cancel.
                mWebView.directLoadUrl("javascript:" + mBean.getCallback() + "(0)");
            } else {
                mWebView.directLoadUrl("javascript:" + mBean.getCallback() + "(1)");
            }
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        // Covers the controller being destroyed while login is still open.
        LoginClient.unregister(mLoginCallback);
    }

}
