/*
 * Handles the page-transfer web action. It takes the jump protocol from the bean and passes it,
 * with the hosting fragment's activity, to PageTransferManager.jump. In independent mode it then
 * closes that activity when the protocol asks for it.
 */
package com.dortefen.newcar.commonlib.hybrid.action;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.newcar.commonlib.Config;
import com.dortefen.newcar.commonlib.hybrid.action.bean.CommonTransferBean;
import com.dortefen.newcar.commonlib.hybrid.action.parser.CommonTransferParser;

public class CommonTransferCtrl extends RegisteredActionCtrl<CommonTransferBean> {

    private Fragment mFragment;

    public CommonTransferCtrl(CommonWebDelegate delegate) {
        super(delegate);
        // The fragment is captured once at construction and used for every later action.
        mFragment = fragment();
    }

    @Override
    public Class getActionParserClass(String s) {
        return CommonTransferParser.class;
    }

    @Override
    public void dealActionInUIThread(CommonTransferBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {
        String protocol = bean.getJumpProtocol();
        // The jump runs first, even for an empty protocol; the finish check comes after it.
        PageTransferManager.jump(mFragment.getActivity(), protocol);

        // Plain substring match. With Config.isIndependent true, a protocol containing
        // "isFinish=true" finishes the activity after the jump; when false, it never finishes.
        if (Config.isIndependent && !TextUtils.isEmpty(protocol) && protocol.contains("isFinish=true")) {
            mFragment.getActivity().finish();
        }
    }
}
