/*
 * Handles the sys_keyboard action on the UI thread. It shows or hides the soft keyboard on the web
 * view according to the bean's state, and uses SysKeyboardParser to build the bean.
 */
package com.dortefen.android.hybrid.action.keyboard;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * 系统软键盘
 */

public final class SysKeyboardCtrl extends ActionCtrl<SysKeyboardBean> {

    @Override
    public void dealActionInUIThread(SysKeyboardBean bean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack callBack) {
        if (bean == null || wubaWebView == null) {
            return;
        }

        int state = bean.getState();
        switch (state) {
            case 1:
                // Gives the web view focus before the keyboard is requested for it.
                wubaWebView.requestFocus();
                KeyboardUtils.showKeyboard(wubaWebView);
                break;
            case 2:
                KeyboardUtils.hideKeyboard(wubaWebView);
                break;
            default:
                break;
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return SysKeyboardParser.class;
    }

}
