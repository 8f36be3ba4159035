/*
 * Answers a web page's location-status query by calling the page's JavaScript callback with one
 * code: 1 when coarse location permission is missing, 2 when permission is granted but system
 * location is off, and 0 when both hold. The parser fills the bean with the callback name, and
 * dealActionInUIThread checks permission through the fragment's context, then the location mode,
 * then loads a javascript: URL.
 */
package com.dortefen.android.hybrid.action.locationsetting;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.grant.PermissionsManager;

public class LocationSettingCtrl extends ActionCtrl<CommonLocationSettingBean> {

    private Fragment fragment;

    public LocationSettingCtrl(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dealActionInUIThread(
            CommonLocationSettingBean commonLocationSettingBean,
            WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallBack webPageLoadCallBack
    ) {
        // 这里默认是没有权限的：1
        // callback(1),回调没有权限的：
        //- permission: android.permission.ACCESS_COARSE_LOCATION
        String permission = "1";
        // Permission is checked first, so a device with location off and no permission reports 1,
        // not 2.
        if (PermissionsManager.getInstance().hasPermission(fragment.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // 有权限，但没有开启GPS：2
            //callback(2),回调GPS权限没有开启的

            if (!LocationUtils.isLocationEnabled(fragment.getContext())) {
                permission = "2";
            } else {
                // 有权限，并且GPS开启了：0
                //callback(0),回调成功执行
                permission = "0";
            }
        }

        // Example: callback "onLoc" with location on gives javascript:onLoc(0); the code goes in
        // as an unquoted number.
        wubaWebView.directLoadUrl("javascript:" + commonLocationSettingBean.callback + "(" + permission + ")");
    }

    @Override
    public Class getActionParserClass(String s) {
        return LocationSettingParser.class;
    }
}
