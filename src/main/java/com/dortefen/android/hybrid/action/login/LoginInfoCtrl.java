/*
 * Answers the "islogin" action by asking HybridManager whether the user is logged in, then calling
 * the page's callback with 0 when logged in and 1 when not.
 */
package com.dortefen.android.hybrid.action.login;

import android.content.Context;

import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class LoginInfoCtrl extends ActionCtrl<LoginInfoBean> {

    private Context context;

    public LoginInfoCtrl(Context context) {
        this.context = context;
    }

    @Override
    public void dealActionInUIThread(LoginInfoBean bean, WubaWebView mWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        if (HybridManager.getInstance().isLogin(context)) {
            // The callback name is joined unchanged into the URL, so callback "cb" for a logged-in
            // user yields javascript:cb(0).
            mWebView.directLoadUrl("javascript:" + bean.getCallback() + "(0)");
        } else {
            mWebView.directLoadUrl("javascript:" + bean.getCallback() + "(1)");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return LoginInfoParser.class;
    }

}
