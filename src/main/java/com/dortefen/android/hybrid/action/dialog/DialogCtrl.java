/*
 * Shows a native dialog built with HybridDialog.Builder for each dialog action and reports the
 * tapped button to the page by calling the bean's callback with 0 for the first button and 1 for
 * the second. The controller keeps the last dialog it created. While that dialog is showing, new
 * requests are dropped rather than queued.
 */
package com.dortefen.android.hybrid.action.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.android.hybrid.widget.HybridDialog;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class DialogCtrl extends ActionCtrl<CommonDialogBean> {
	private Context context;
	private Dialog dialog;

	public DialogCtrl(Context context) {
		this.context = context;
	}

	@Override
	public void dealActionInUIThread(final CommonDialogBean bean,
			final WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
		// A second request that arrives while a dialog is open is discarded, not shown afterwards.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		// Only the title has a fallback. Content and button labels are passed through even when
		// they are empty.
		String title = TextUtils.isEmpty(bean.getTitle()) ? "提示" : bean.getTitle();
		// 未知的对话框类型不处理
		if (bean.getType() == null) {
			return;
		}
		switch (bean.getType()) {
		case SINGLE:
			HybridDialog.Builder builder1 = new HybridDialog.Builder(context);
			builder1.setTitle(title).setMessage(bean.getContent())
					.setFirstButton(bean.getFirstText(),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									// The first button sends 0 in both layouts. With callback
									// "onDlg" this loads javascript:onDlg(0).
									webView.directLoadUrl("javascript:"
											+ bean.getCallback() + "(0)");
								}
							});
			dialog = builder1.create();
			// Taps outside the dialog do not close it, so a tap-outside never dismisses it without
			// a callback.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		case DOUBLE:
			HybridDialog.Builder builder = new HybridDialog.Builder(
					context);
			builder.setTitle(title).setMessage(bean.getContent())
					.setFirstButton(bean.getFirstText(),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									webView.directLoadUrl("javascript:"
											+ bean.getCallback() + "(0)");
								}
							})
					.setSecondButton(bean.getSecondText(),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									// The second button sends 1, for example javascript:onDlg(1).
									webView.directLoadUrl("javascript:"
											+ bean.getCallback() + "(1)");
								}
							});
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		}
	}

    @Override
    public Class getActionParserClass(String uri) {
        return DialogParser.class;
    }
}
