/*
 * Answers the page's position action. It requests location permission through
 * DynamicPermissionManager with a rationale and a default denied prompt. Once permission is
 * granted, it reads the location from PrivacyAccessApi and calls the page's JS callback with the
 * two values and a fixed map-type string. When permission is denied, or the location is not
 * exactly two values, the page receives no call.
 */
package com.dortefen.newcar.login;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.utils.PermissionUtils;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.sdk.privacy.PrivacyAccessApi;

import java.util.List;

public class GetPositionCtrl extends RegisteredActionCtrl<GetPositionBean> {

    private static final String TAG = "GetPositionCtrl";
    /**
     * Its Activity is used both for the permission request and for the location lookup.
     */
    private Fragment mFragment;

    /**
     * Passes a null delegate and does not keep activity; mFragment comes only from f.
     */
    public GetPositionCtrl(Activity activity, Fragment f) {
        super(null);
        mFragment = f;
    }

    public GetPositionCtrl(CommonWebDelegate delegate) {
        super(delegate);
        mFragment = delegate.getFragment();
    }

    @Override
    public Class getActionParserClass(final String actionType) {
        return GetPositionParser.class;
    }

    @Override
    public void dealActionInUIThread(final GetPositionBean bean,
                                     final WubaWebView wubaWebView, final WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {

        // Permission handling is asynchronous, so the page is answered from the granted lambda,
        // not from this method.
        DynamicPermissionManager.Companion.from(mFragment.getActivity()).request(Permission.LOCATION.INSTANCE)
                .showPermissionMessageRationaleView("权限申请", PermissionUtils.convertPermissionString2Tip(Manifest.permission.ACCESS_FINE_LOCATION))
                .showDefaultDeniedView("提示", "请在-设置-应用-58同城-权限管理中开启相关权限，开启后您可以使用相关功能")
                .granted((Boolean granted) -> {
                    //已开启
                    Double[] locs = PrivacyAccessApi.getLocation(mFragment.getActivity());
                    // Example: locs {a, b} and callback "cb" load javascript:cb('a','b','<map
                    // type>'); with each value quoted as a string.
                    if (locs != null && locs.length == 2) {
                        wubaWebView.directLoadUrl("javascript:" + bean.getCallback() + "('" + locs[0] + "','" + locs[1] + "','gaode');");
                    }
                    return null;
                })
                .denied(denied -> {
                    //未开启
                    return null;
                })
                .checkPermission();
    }

}
