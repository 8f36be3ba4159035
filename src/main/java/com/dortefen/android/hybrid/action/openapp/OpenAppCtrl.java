/*
 * Launches another app for the web page. It first asks AppInstallChecker whether the app behind
 * the scheme is installed, and shows a toast and stops if it is not. Otherwise it builds one
 * intent from the fields that are set: an explicit component when both package and main class are
 * given, and a VIEW action with the scheme as data when a scheme is given. The launch runs with
 * NEW_TASK, any failure is only logged, and nothing is reported back to the page.
 */
package com.dortefen.android.hybrid.action.openapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.android.hybrid.AppInstallChecker;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.WubaWebView;

public class OpenAppCtrl extends ActionCtrl<CommonOpenAppBean> {

    private AppInstallChecker installChecker = new AppInstallChecker();
    private Context context;

    public OpenAppCtrl(Context context) {
        this.context = context;
    }

    @Override
    public Class getActionParserClass(String s) {
        return OpenAppParser.class;
    }

    @Override
    public void dealActionInUIThread(CommonOpenAppBean commonOpenAppBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        String packageName = commonOpenAppBean.getPackageName();
        String mainClass = commonOpenAppBean.getMainClass();
        String scheme = commonOpenAppBean.getScheme();

        // The install check uses only the scheme, so the package and class fields do not decide
        // whether a launch is tried.
        if (!installChecker.isAppInstalled(context, scheme)) {
            Toast.makeText(context, R.string.hybrid_install_app_friendly_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        // Both names are required; a package alone adds no component.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(mainClass)) {
            ComponentName component = new ComponentName(commonOpenAppBean.getPackageName(), commonOpenAppBean.getMainClass());
            intent.setComponent(component);
        }
        // When a component and a scheme are both set, the intent carries both, and the component
        // fixes which activity receives the URI.
        if (!TextUtils.isEmpty(commonOpenAppBean.getScheme())) {
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(commonOpenAppBean.getScheme());
            intent.setData(uri);
        }
        // NEW_TASK lets startActivity run from a Context that need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // An intent that resolves to no activity throws here, and the exception is caught and
            // logged.
            context.startActivity(intent);
        } catch (Exception e) {
            WebLogger.INSTANCE.e("CommonOpenAppCtrl", "尚未安装app: " + e.getMessage());
        }

    }

}
