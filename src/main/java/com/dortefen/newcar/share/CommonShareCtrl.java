/*
 * Handles the "share" web action on the UI thread. It names CommonShareParser as the parser for
 * the incoming JSON and hands the parsed bean's share list to ShareUtils. The context it uses is
 * the hosting fragment's, taken once at construction.
 */
package com.dortefen.newcar.share;

import android.content.Context;
import android.util.Log;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.share.utils.ShareUtils;

public class CommonShareCtrl extends RegisteredActionCtrl<CommonShareBean> {
    private Context mContext;
    private final String TAG = "CommonShareCtrl";

    public CommonShareCtrl(CommonWebDelegate webDelegate) {
        super(webDelegate);
        // The context is read only here; if the fragment has none at this point, every later
        // action is dropped by the null check below.
        mContext = fragment().getContext();
    }

    @Override
    public Class getActionParserClass(String str) {
        // The argument is ignored, so the same parser is returned for any action name.
        return CommonShareParser.class;
    }

    @Override
    public void dealActionInUIThread(CommonShareBean commonShareBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {
        // The parser returns null when the JSON or its config array is missing; such a bean is
        // logged and nothing is shared.
        if (mContext == null || commonShareBean == null) {
            Log.e(TAG, "mContext | shareInfoBean == null");
            return;
        }
        ShareUtils.share(mContext, commonShareBean.list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
