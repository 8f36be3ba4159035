/*
 * Handles the input-box action on the UI thread by keeping the latest bean and web view and
 * showing one reused InputBoxDialog bound to that bean. The dialog reports send, cancel and
 * dismiss back through its Listener. Each send or cancel becomes a JSON object with state and
 * data, which reaches the page's callback function by loading a javascript: URL.
 */
package com.dortefen.android.hybrid.action.inputbox;

import android.app.Activity;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInputBoxCtrl extends ActionCtrl<CommonInputBoxBean> implements
        InputBoxDialog.Listener {

	private Activity activity;
	private InputBoxDialog dialog;
	private WubaWebView webView;
    private CommonInputBoxBean bean;

    public CommonInputBoxCtrl(Activity activity) {
    	this.activity = activity;
    }
    
	@Override
	public void dealActionInUIThread(CommonInputBoxBean bean, WubaWebView webView,
			WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
		this.webView = webView;
        this.bean = bean;

		// The dialog is created once and reused, so later actions only rebind it to the new bean.
		if (dialog == null) {
			dialog = new InputBoxDialog(activity);
			dialog.setListener(this);
		}
		dialog.bindBean(bean);
		dialog.show();
	}

	@Override
	public Class getActionParserClass(String actionType) {
		return CommonInputBoxParser.class;
	}

	@Override
	public void onDismiss() {
		dialog.dismiss();
	}

	@Override
	public void onSend(String data) {
		sendResult(data, true);
	}

	@Override
	public void onCancel(String data) {
		sendResult(data, false);
	}
	
	private void sendResult(String data, boolean success) {
		JSONObject result = new JSONObject();
		String state;
		if (success) {
			state = "0";
		} else {
			state = "2";
		}
		try {
			result.put("state", state);
			result.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (webView != null) {
			// For example, callback cb and text hi on send give
			// javascript:cb({"state":"0","data":"hi"}); on cancel the state is "2".
			webView.directLoadUrl("javascript:" + bean.getCallback() + "(" + result.toString() + ")");
		}
	}
}
