/*
 * Answers get_user_info by building the header map the current page url is requested with and
 * passing it, as a JSON object, to the page's callback.
 */
package com.dortefen.android.hybrid.action.cookie;

import com.dortefen.android.hybrid.HeaderCookieManager;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * "get_user_info": gives the page the user fields that its requests carry as headers.
 */
public class UserInfoCtrl extends ActionCtrl<UserInfoBean> {

    @Override
    public Class getActionParserClass(String action) {
        return UserInfoParser.class;
    }

    @Override
    public void dealActionInUIThread(UserInfoBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        // Headers are built for the web view's current url, so only the inject matching that host
        // adds fields; without a match only common headers appear.
        JSONObject info = new JSONObject(HeaderCookieManager.getInstance().getHeaders(webView.getContext(), webView.getUrl()));
        // The JSONObject prints as an object literal, so the callback receives an object, not a
        // string.
        webView.directLoadUrl("javascript:" + bean.callback + "(" + info + ")");
    }
}
