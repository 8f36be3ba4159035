package com.dortefen.android.hybrid;

import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * What a web page offers to its action controllers.
 */
public interface CommonWebDelegate {

    Fragment getFragment();

    WubaWebView getWebView();

    WebPageJumpBean getPageJumpBean();

    ICompatTitleBarView getTitlebarHolder();

    RelativeLayout getFakeTitlebarHolder();

    String getPageType();

    /**
     * @return the controller already created on this page for the action (or its alias), or null
     */
    ActionCtrl fetchActivatedCtrl(String action);
}
