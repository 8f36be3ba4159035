/*
 * Answers the page's installed-app query. The package is looked up in PackageManager, and the
 * page's callback is invoked through a javascript: URL with a single numeric argument.
 */
package com.dortefen.android.hybrid.action.isinstallapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * 校验App是否安装
 */
public class VerifyAppInstallCtrl extends ActionCtrl<CommonVerifyAppInstallBean> {

    private Context context;

    public VerifyAppInstallCtrl(Context context) {
        this.context = context;
    }


    @Override
    public void dealActionInUIThread(CommonVerifyAppInstallBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack callBack) {
        String packageName = bean.getPackageName();

        // Returns without invoking the callback, so the page receives no answer for an empty
        // package name.
        if (TextUtils.isEmpty(packageName)) {
            return ;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Here 1 means the lookup found nothing and 0 means the package is installed. For example,
        // an installed package with callback cb loads javascript:cb(0).
        if (packageInfo == null) {
            webView.directLoadUrl("javascript:" + bean.getCallback() + "(" + "1)");
        } else {
            webView.directLoadUrl("javascript:" + bean.getCallback() + "(" + "0)");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return VerifyAppInstallParser.class;
    }

}
