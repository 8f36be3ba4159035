/*
 * Applies set_left_btn requests to the title bar and runs the page's JavaScript callbacks for the
 * back and close buttons. dealActionInUIThread stores the latest parsed bean and updates the back
 * button's visibility. invokeBack and invokeClose read callback names from that stored bean and
 * load them as javascript: URLs in the web view. On each overridden URL load the stored bean is
 * restored to its defaults, so one page's settings do not carry into the next.
 */
package com.dortefen.android.hybrid.action.leftbutton;

import android.text.TextUtils;
import android.view.View;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class TitleLeftBtnCtrl extends RegisteredActionCtrl<TitleLeftBtnBean> {

    public TitleLeftBtnBean titleLeftBtnBean;
    private CommonWebDelegate mDelegate;

    public TitleLeftBtnCtrl(CommonWebDelegate delegate) {
        super(delegate);
        mDelegate = delegate;
    }

    private void updateLeftBtn() {
        if (mDelegate == null) {
            return;
        }
        // Only the back button's visibility is applied here. titleLeftBtnBean must be non-null,
        // which both callers check or set first.
        mDelegate.getTitlebarHolder().getLeftBackBtn().setVisibility(
                titleLeftBtnBean.back.visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public Class getActionParserClass(String action) {
        return TitleLeftBtnParser.class;
    }

    /**
     * 返回按钮点击的回调接口
     */
    public boolean invokeBack(WubaWebView webView, boolean click) {
        String backCallback = titleLeftBtnBean == null ? null : titleLeftBtnBean.back.callback;
        if (TextUtils.isEmpty(backCallback) || !isFunctionName(backCallback)) {
            return false; // no callback
        }
        // For a callback named onBack, a click loads javascript:onBack('back') and a device back
        // press loads javascript:onBack('deviceBack').
        webView.directLoadUrl("javascript:" + backCallback + "('" + (click ? "back" : "deviceBack") + "')");
        return true;
    }

    /**
     * 关闭按钮点击的回调接口
     */
    public boolean invokeClose(WubaWebView webView) {
        String closeCallback = titleLeftBtnBean == null ? null : titleLeftBtnBean.close.callback;
        if (TextUtils.isEmpty(closeCallback) || !isFunctionName(closeCallback)) {
            return false; // no callback
        }
        webView.directLoadUrl("javascript:" + closeCallback + "()");
        return true;
    }

    private static boolean isFunctionName(String name) {
        // Limit -1 keeps trailing empty segments, so "a.b." yields an empty last part and is
        // rejected. "app.onBack" passes, while "f()" fails on '('.
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onShouldOverrideUrlLoading() {
        super.onShouldOverrideUrlLoading();
        reset();
    }

    public void reset() {
        if (titleLeftBtnBean == null) {
            return;
        }
        titleLeftBtnBean.reset();
        updateLeftBtn();
    }

    @Override
    public void dealActionInUIThread(TitleLeftBtnBean bean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack callBack) {
        if (bean == null) {
            return;
        }
        titleLeftBtnBean = bean;
        updateLeftBtn();
    }
}
