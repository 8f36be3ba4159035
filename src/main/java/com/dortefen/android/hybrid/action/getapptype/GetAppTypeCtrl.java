/*
 * Answers a web page's request for the build type by calling the page's named JavaScript callback
 * with 'release' or 'debug', as reported by HybridManager.
 */
package com.dortefen.android.hybrid.action.getapptype;

import android.content.Context;

import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class GetAppTypeCtrl extends ActionCtrl<GetAppTypeBean>{

    public GetAppTypeCtrl(Context context) {
    }

    @Override
    public void dealActionInUIThread(GetAppTypeBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        if (actionBean == null) {
            return;
        }
        String appType = HybridManager.getInstance().isReleasePackage() ? "release" : "debug";
        // With callback onType on a release build, this loads javascript:onType('release').
        webView.directLoadUrl(String.format("javascript:%s('%s')", actionBean.callback, appType));
    }

    @Override
    public Class getActionParserClass(String action) {
        return GetAppTypeParser.class;
    }
}
