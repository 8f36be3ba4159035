/*
 * Shows the text of a parsed toast bean as a short native Android toast, and names
 * ToastActionParser as the parser that turns the action's JSON into that bean.
 */
package com.dortefen.android.hybrid.action.toast;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * ActionToast
 */
public class ToastActionCtrl extends ActionCtrl<CommonToastBean> {

    private Context context;

    /**
     * 构造函数
     *
     * @param context context
     */
    public ToastActionCtrl(Context context) {
        // Keeps the application context, so the controller does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void dealActionInUIThread(CommonToastBean actionBean, WubaWebView webview, WubaWebView.WebPageLoadCallBack call) {
        Toast.makeText(context, actionBean.getText(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public Class getActionParserClass(String action) {
        return ToastActionParser.class;
    }
}
