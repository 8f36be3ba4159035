/*
 * Reads the current clipboard text and hands it to the page's named JavaScript callback as a
 * single string argument.
 */
package com.dortefen.android.hybrid.action.getclipboard;

import android.content.ClipboardManager;
import android.content.Context;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

public class GetClipboardCtrl extends ActionCtrl<GetClipboardBean> {

    private Context context;

    public GetClipboardCtrl(Context context) {
        this.context = context;
    }

    @Override
    public void dealActionInUIThread(GetClipboardBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        // GetClipboardParser returns null for null JSON, so this guard ends the action without
        // touching the clipboard.
        if (actionBean == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getText returns null when the clipboard holds no text; that case is sent as an empty
        // string, giving for example cb("").
        CharSequence data = cm.getText();
        // quote and escape the clipboard text so it stays a single JS string literal
        webView.directLoadUrl("javascript:" + actionBean.callback + "(" + JSONObject.quote(data == null ? "" : data.toString()) + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        return GetClipboardParser.class;
    }
}
