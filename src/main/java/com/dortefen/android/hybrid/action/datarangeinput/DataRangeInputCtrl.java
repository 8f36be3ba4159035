/*
 * Opens a min/max number dialog for the data_range_input action and reports the outcome to the
 * page callback named in the bean. One dialog is created per controller and reused. Each new
 * action replaces the stored web view and bean, so results go to the most recent request. The
 * confirmed flag keeps a cancel that follows a confirm from sending a second result.
 */
package com.dortefen.android.hybrid.action.datarangeinput;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "data_range_input": asks for a min and max number and calls back with
 * {state:"0", data:{min, max}}, or {state:"2"} when the dialog is closed without a result.
 */
public class DataRangeInputCtrl extends RegisteredActionCtrl<DataRangeInputBean> {

    private DataRangeInputDialog dialog;
    private WubaWebView webView;
    private DataRangeInputBean bean;
    private boolean confirmed;

    public DataRangeInputCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public Class getActionParserClass(String action) {
        return DataRangeInputParser.class;
    }

    @Override
    public void dealActionInUIThread(DataRangeInputBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        // Without an activity there is nowhere to show the dialog, so the action is dropped
        // without a callback.
        if (bean == null || fragment() == null || fragment().getActivity() == null) {
            return;
        }
        this.webView = webView;
        this.bean = bean;
        // Reset for each request, so a cancel on this request reports state 2 even after an
        // earlier confirm.
        this.confirmed = false;
        // The listener reads the fields when it fires, so the reused dialog reports to the current
        // webView and bean.
        if (dialog == null) {
            dialog = new DataRangeInputDialog(fragment().getActivity(), new DataRangeInputDialog.RangeInputListener() {
                @Override
                public void onConfirm(String min, String max) {
                    confirmed = true;
                    JSONObject data = new JSONObject();
                    try {
                        data.put("min", min);
                        data.put("max", max);
                    } catch (JSONException ignored) {
                    }
                    // State 0 with the entered values: confirming 10 and 20 gives {state:"0",
                    // data:{min:"10", max:"20"}}.
                    sendResult("0", data);
                }

                @Override
                public void onCancel() {
                    // A cancel after a confirm on the same request sends nothing, so the page gets
                    // exactly one result.
                    if (!confirmed) {
                        sendResult("2", null);
                    }
                }
            });
        }
        dialog.show(bean);
    }

    private void sendResult(String state, JSONObject data) {
        // Results for a recycled web view are dropped, since it has no page to receive them.
        if (webView == null || bean == null || webView.isRecycled()) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("state", state);
            if (data != null) {
                result.put("data", data);
            }
        } catch (JSONException ignored) {
        }
        // The callback name goes in as given; the result object becomes its single argument.
        webView.directLoadUrl("javascript:" + bean.callback + "(" + result + ")");
    }
}
