/*
 * Applies the input-progress action to the title bar. The first action styles and shows the bar's
 * centre subtitle and bottom progress bar. Every action then sets the progress value and, when it
 * is not empty, the subtitle text.
 */
package com.dortefen.android.hybrid.action.inputprogress;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class InputProgressCtrl extends ActionCtrl<CommonPublishInputProgressBean> {

    private TextView subTitleView;
    private ProgressBar progressBar;
    private ICompatTitleBarView titleBar;

    public InputProgressCtrl(ICompatTitleBarView titleBar) {
    	this.titleBar = titleBar;
    }
    
	@Override
	public void dealActionInUIThread(CommonPublishInputProgressBean bean, WubaWebView webView,
                                        WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {

		if (bean == null) {
			return;
		}

		// subTitleView doubles as the first-time flag; progressBar is set in the same block, so it
		// is non-null whenever this block has run.
		if (subTitleView == null) {
            subTitleView = titleBar.getCenterSubTitleView();
            subTitleView.setTextSize(10);
            subTitleView.setTextColor(Color.parseColor("#ff552e"));
            subTitleView.setVisibility(View.VISIBLE);

            progressBar = titleBar.getBottomProgressBar();
			Drawable drawable = webView.getResources().getDrawable(
					R.drawable.hybrid_common_web_progress_color);
			progressBar.setProgressDrawable(drawable);
			progressBar.setVisibility(View.VISIBLE);
		}

		// The parser supplies 0 when progress is missing, so such an action sets the bar to 0.
		progressBar.setProgress(bean.progress);

        // An empty subtitle keeps whatever text an earlier action set.
        if(!TextUtils.isEmpty(bean.subTitle)) {
            subTitleView.setText(bean.subTitle);
        }
	}

	@Override
	public Class getActionParserClass(String actionType) {
		return InputProgressParser.class;
	}
}
