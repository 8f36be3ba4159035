/*
 * Shows a single-choice wheel dialog for a page action and reports the outcome to the page's
 * callback. The action keeps the latest bean and web view, and the dialog reports confirm, cancel
 * or dismiss through the listener. Each outcome loads javascript:callback({...}) with state 0 for
 * a chosen item, 1 for dismissal without a result or a null item, or 2 for cancel.
 */
package com.dortefen.android.hybrid.action.singleselector;

import android.content.Context;
import android.content.Intent;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleSelectorAction extends RegisteredActionCtrl<SingleSelectorBean> {
	
	private Context context;

	private SingleSelectorDialog dialog;

	/**
	 * Set true by confirm or cancel and reset for each new action, so the dismissal that follows a
	 * button press does not send a second callback.
	 */
	private boolean resultReceived;

	private WubaWebView webView;

	private SingleSelectorBean currentBean;
	
	public SingleSelectorAction(CommonWebDelegate mDelegate) {
		super(mDelegate);
		this.context = mDelegate.getFragment().getActivity();
	}

	@Override
	public Class getActionParserClass(String s) {
		return SingleSelectorParser.class;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data,
			WubaWebView wubaWebView) {
		
		return false;
	}

	@Override
	public void dealActionInUIThread(SingleSelectorBean actionBean,
			WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
		if (actionBean != null) {
			webView = wubaWebView;
			currentBean = actionBean;
			resultReceived = false;
			// The dialog is built once on first use and reused; later actions only refresh its
			// contents.
			if (dialog == null) {
				dialog = new SingleSelectorDialog(context, selectorListener);
			}
			dialog.show(currentBean);
		}
		
		
	}
	
	public SingleSelectorDialog.SelectorListener selectorListener = new SingleSelectorDialog.SelectorListener() {
		
		@Override
		public void onDismissed() {
			if (webView == null || currentBean == null || resultReceived) {
				return;
			}
			
			JSONObject returnObj = new JSONObject();
			try {
				returnObj.put("state", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			webView.directLoadUrl("javascript:"+currentBean.callback+"("+ returnObj.toString() +")");
		}
		
		@Override
		public void onConfirmed(SingleSelectorItem item) {
			// Set before any check, and the dialog calls this before dismissing, so the following
			// onDismissed sees the flag and stays silent.
			resultReceived = true;
			if (webView == null || currentBean == null) {
				return;
			}
			
			JSONObject returnObj = new JSONObject();
			try {
				if(item != null){
					returnObj.put("state", "0");
					// Sends back the item's original JSON from the parser when present, falling
					// back to an object built from its id, txt and value.
					JSONObject itemObj = item.json;
					if(itemObj == null){
						//自定义数据
						itemObj = new JSONObject();
						itemObj.put("id", item.id);
						itemObj.put("txt", item.text);
						itemObj.put("value", item.value);
					}
					returnObj.put("data", itemObj);
				}else{
					//异常状态
					returnObj.put("state", "1");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			webView.directLoadUrl("javascript:"+currentBean.callback+"("+ returnObj.toString() +")");
		}
		
		@Override
		public void onCancelled() {
			resultReceived = true;
			if (webView == null || currentBean == null) {
				return;
			}
			
			JSONObject returnObj = new JSONObject();
			try {
				returnObj.put("state", "2");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			webView.directLoadUrl("javascript:"+currentBean.callback+"("+ returnObj.toString() +")");
		}
	};


}
