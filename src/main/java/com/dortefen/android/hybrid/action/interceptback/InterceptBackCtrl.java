/*
 * Lets the page take over the back key. dealActionInUIThread stores or clears a JavaScript
 * function name, and execGoBack runs that function once and then clears it. The stored name is
 * also dropped on destroy and whenever the web view overrides URL loading, so a callback never
 * carries over to a new page.
 */
package com.dortefen.android.hybrid.action.interceptback;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * 覆盖物理返回键（拦截返回键事件）
 * <p>
 * 1. 实现原理：定义一个成员变量（mInterceptBackCallback）存储返回键回调方法，后退时执行该回调。
 * 2. 特别要注意的是，当WebView执行loadUrl后，因为会加载新的页面，此时应该取消后退拦截操作，以免出现重叠、错乱等问题。
 * </p>
 */
public class InterceptBackCtrl extends RegisteredActionCtrl<InterceptBackBean> {

    /**
     * 拦截返回事件执行的方法
     */
    private String mInterceptBackCallback;

    public InterceptBackCtrl(CommonWebDelegate webDelegate) {
        super(webDelegate);
    }

    @Override
    public Class<?> getActionParserClass(String action) {
        return InterceptBackParser.class;
    }

    /**
     * 若已注册回调，则注销并执行H5的返回键回调
     *
     * @param webView WebView
     */
    public boolean execGoBack(WubaWebView webView) {
        if (webView == null) {
            return false;
        }

        if (TextUtils.isEmpty(mInterceptBackCallback)) {
            // False means nothing was intercepted: either no web view or no registered callback.
            return false;
        }
        // The name is copied and cleared before the call, so each registration handles one back
        // press and the page must register again for the next.
        String interceptBackCallback = mInterceptBackCallback;
        unregisterGoBackCallback();

        // Calls the function with no arguments. For example, callback onBack becomes
        // javascript:onBack().
        webView.directLoadUrl("javascript:" + interceptBackCallback + "()");
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterGoBackCallback();
    }

    @Override
    public void onShouldOverrideUrlLoading() {
        super.onShouldOverrideUrlLoading();
        unregisterGoBackCallback();
    }

    public void unregisterGoBackCallback() {
        mInterceptBackCallback = null;
    }

    @Override
    public void dealActionInUIThread(InterceptBackBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        // Anything other than close, including the parser's open default, stores the callback. An
        // empty name is stored as well, and execGoBack then ignores it.
        if (InterceptBackParser.CMD_CLOSE.equals(bean.getCmd())) {
            mInterceptBackCallback = null;
        } else {
            mInterceptBackCallback = bean.getCallback();
        }
    }
}
