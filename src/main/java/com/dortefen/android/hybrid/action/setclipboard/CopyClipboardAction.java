/*
 * Copies text sent by the page to the system clipboard as plain text and also stores it in
 * preferences under a fixed key; the parser supplies the text and this action performs the copy on
 * the UI thread.
 */
package com.dortefen.android.hybrid.action.setclipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dortefen.android.hybrid.util.PreferenceUtils;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class CopyClipboardAction extends ActionCtrl<CopyClipboardBean> {
	private Context context;

	public CopyClipboardAction(Context context) {
		this.context = context;
	}

	@Override
	public void dealActionInUIThread(CopyClipboardBean actionBean,
			WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
		// A missing data key parses to null and stops here, while an empty string is still copied.
		if (actionBean == null || actionBean.data == null) {
			return;
		}
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboard == null){
			return;
		}
		ClipData clip = ClipData.newPlainText(null, actionBean.data);
		clipboard.setPrimaryClip(clip);
		PreferenceUtils.saveString(context, "wuba_hybrid_copy_clipboard_text", actionBean.data);
	}

	@Override
	public Class getActionParserClass(String action) {
		return CopyClipboardParser.class;
	}
}
