/*
 * Handles the "back_in_native_tabbar_newcar" web action. It posts "switch_home" on the LiveDataBus
 * channel of the same name so observers can switch to the home tab. The parsed bean carries no
 * data and is not read.
 */
package com.dortefen.newcar.commonlib.hybrid.action;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.newcar.base.bus.LiveDataBus;
import com.dortefen.newcar.commonlib.hybrid.action.bean.BackInNativeTabbarBean;
import com.dortefen.newcar.commonlib.hybrid.action.parser.BackInNativeTabbarParser;

public class BackInNativeTabbarNewCarCtrl extends RegisteredActionCtrl<BackInNativeTabbarBean> {
    private static final String TAG = "BackInNativeTabbarNewCarCtrl";

    public BackInNativeTabbarNewCarCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public Class getActionParserClass(String s) {
        // Returns the same parser whatever action name is passed in.
        return BackInNativeTabbarParser.class;
    }

    @Override
    public void dealActionInUIThread(BackInNativeTabbarBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {
        //通知切换到首页
        LiveDataBus.get().with("switch_home").setValue("switch_home");
    }
}
