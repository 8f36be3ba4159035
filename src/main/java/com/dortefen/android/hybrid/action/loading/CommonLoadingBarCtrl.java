/*
 * Shows and hides a loading cover over the web view in response to loadingbar actions.
 * mCurrentCommand records whether a cover is up, so a repeated show is ignored and a hide only
 * acts after a show. mProgressView keeps the view last added, so a hide action or hideBar can
 * remove it again.
 */
package com.dortefen.android.hybrid.action.loading;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.action.loading.CommonLoadingBarBean.Command;
import com.dortefen.android.hybrid.internal.MetaInfo;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.WebProgressView;

import java.util.HashMap;

public class CommonLoadingBarCtrl extends ActionCtrl<CommonLoadingBarBean> {

    private WebProgressView mProgressView;
    /**
     * Null until the first successful show, then SHOW or HIDE.
     */
    private Command mCurrentCommand;
    private HashMap<String, WebProgressView> mProgressViews = new HashMap<>();
    private Fragment mFragment;
    private MetaInfo metaInfo;

    public CommonLoadingBarCtrl(Fragment fragment) {
        mFragment = fragment;
        metaInfo = new MetaInfo();
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonLoadingBarParser.class;
    }

    /**
     * Performs the same removal as a hide action, for callers outside the action flow. It does
     * nothing unless a cover is currently shown.
     */
    public void hideBar(WubaWebView wubaWebView) {
        if (mCurrentCommand == Command.SHOW) {
            mCurrentCommand = Command.HIDE;
            if (mProgressView != null) {
                wubaWebView.removeCoverView(mProgressView.getView());
            }
        }
    }

    @Override
    public void dealActionInUIThread(CommonLoadingBarBean bean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack callBack) {
        String type = bean.getType();
        Command command = bean.getCommand();

        if (TextUtils.isEmpty(type) || command == Command.NONE) {
            return;
        }

        if (command == Command.SHOW && mCurrentCommand != Command.SHOW) {
            mProgressView = mProgressViews.get(type);
            // Only types "1", "2", "4" and "5" get a new view. For example, show with type "3"
            // adds nothing and leaves the state unchanged.
            if (mProgressView == null && (type.equals("2") || type.equals("1") || type.equals("4")
                    || type.equals("5"))) {
                mProgressView = WebProgressFactory.createProgressView(mFragment.getActivity(), type, metaInfo);
            }

            if (mProgressView != null) {
                // The state turns to SHOW only once a view exists, so a failed show can be
                // retried.
                mCurrentCommand = Command.SHOW;
                wubaWebView.addCoverView(mProgressView.getView());
                mProgressView.setVisibility(View.VISIBLE);
            }
        }

        if (command == Command.HIDE && mCurrentCommand == Command.SHOW) {
            mCurrentCommand = Command.HIDE;
            if (mProgressView != null) {
                wubaWebView.removeCoverView(mProgressView.getView());
            }
        }
    }
}
