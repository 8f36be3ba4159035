/*
 * Reports the status bar height to the page. It measures the height in pixels, converts it to dp,
 * and passes both values as strings inside a JSON object to the page's named callback.
 */
package com.dortefen.android.hybrid.action.getstatusbar;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.DensityUtils;
import com.dortefen.android.hybrid.StatusBarHelper;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStatusBarCtrl extends ActionCtrl<CommonGetStatusBarBean> {

    private Fragment fragment;

    public GetStatusBarCtrl(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dealActionInUIThread(CommonGetStatusBarBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) throws JSONException {
        // getActivity is null once the fragment is detached, and both the measurement and the
        // conversion need the activity, so nothing is sent then.
        if (fragment.getActivity() == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        int height = StatusBarHelper.getStatusBarHeight(fragment.getActivity());
        jsonObject.put("height", String.valueOf(DensityUtils.pxToDp(fragment.getActivity(), height)));
        jsonObject.put("heightpx",String.valueOf(height));

        // The JSON text is wrapped in single quotes, so the callback receives it as one string
        // holding the height and heightpx keys.
        webView.directLoadUrl(String.format("javascript:%s('%s')", actionBean.callback, jsonObject.toString()));
    }

    @Override
    public Class getActionParserClass(String action) {
        return GetStatusBarParser.class;
    }
}
