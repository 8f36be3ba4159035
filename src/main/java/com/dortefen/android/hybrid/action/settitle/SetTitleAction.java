/*
 * Sets the centre title of the delegate's title bar from a page action and remembers the last bean
 * so the current title can be read back.
 */
package com.dortefen.android.hybrid.action.settitle;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class SetTitleAction extends RegisteredActionCtrl<CommonTitleBean> {

    /**
     * Taken from the delegate once at construction and never reassigned.
     */
    private final ICompatTitleBarView titleBarView;
    private CommonTitleBean currentTitleBean;

    public SetTitleAction(CommonWebDelegate mDelegate) {
        super(mDelegate);
        this.mDelegate = mDelegate;
        titleBarView = mDelegate.getTitlebarHolder();
    }

    @Override
    public void dealActionInUIThread(CommonTitleBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        currentTitleBean = actionBean;
        titleBarView.getCenterTitleTextView().setText(actionBean.getTitle());
    }

    @Override
    public Class getActionParserClass(String action) {
        return SetTitleParser.class;
    }

    /**
     * Returns the last title set through this action, or an empty string before any has arrived.
     */
    public String getCurrentTitle() {
        if (currentTitleBean != null) {
            return currentTitleBean.getTitle();
        }
        return "";
    }
}
