/*
 * Handles the save-images web action by showing a bottom dialog and tearing it down when the owner
 * is destroyed. One dialog instance is created lazily and reused. Each call hands it the latest
 * parsed bean and web view before showing it.
 */
package com.dortefen.newcar.web.image;

import android.content.Context;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.newcar.R;

/**
 * 点击保存图片时 弹出操作框的提示框
 */
public class NewCarSaveImageCtrl extends RegisteredActionCtrl<NewCarSaveImageBean>{

    private final String TAG = "CommonShareCtrl";
    private NewCarSaveImageDialog imgDialog;
    private Context mContext;

    public NewCarSaveImageCtrl(CommonWebDelegate commonWebDelegate) {
        super(commonWebDelegate);
        mContext = commonWebDelegate.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String action) {
        // The same parser is returned whatever the action string is.
        return NewCarSaveImageParser.class;
    }

    @Override
    public void dealActionInUIThread(NewCarSaveImageBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack mCallBack) throws Exception {
        // The dialog is built on first use only. Later calls reuse it, so setData must run before
        // every show to replace the previous bean and web view.
        if (imgDialog == null) {
            imgDialog = new NewCarSaveImageDialog(mContext,R.style.HybridSaveDialog);
        }
        imgDialog.setData(bean, webView);
        imgDialog.show();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed only if visible, then clear cancels any in-flight save and drops
        // queued handler messages.
        if (imgDialog != null) {
            if (imgDialog.isShowing()) {
                imgDialog.dismiss();
            }
            imgDialog.clear();
        }
    }
}
