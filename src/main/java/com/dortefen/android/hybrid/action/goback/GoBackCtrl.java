/*
 * Carries out the page's request to leave. With backToRoot, it finishes the activity; when
 * LaunchActivityChecker reports a launch from the launcher, it first clears the task stack and
 * then plays a slide animation. Otherwise it clears the device event controller and goes through
 * the activity's normal back handling.
 */
package com.dortefen.android.hybrid.action.goback;

import android.app.Activity;

import com.dortefen.android.hybrid.ActivityHelper;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.action.deviceevent.CommonDeviceEventCtrl;
import com.dortefen.android.hybrid.LaunchActivityChecker;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class GoBackCtrl extends ActionCtrl<CommonGoBackBean> {

    private Activity activity;
    private CommonDeviceEventCtrl deviceEventCtrl;

    public GoBackCtrl(Activity activity, CommonDeviceEventCtrl deviceEventCtrl) {
        this.activity = activity;
        this.deviceEventCtrl = deviceEventCtrl;
    }

    @Override
    public void dealActionInUIThread(CommonGoBackBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        if (activity == null) {
            return;
        }

        if (actionBean.isBackToRoot()) {
            if(LaunchActivityChecker.isLaunchedFromLauncher(activity)){
                ActivityHelper.clearStack(activity);
                activity.finish();
                // Called right after finish, as Android requires for overridePendingTransition to
                // replace the closing animation.
                ActivityHelper.overridePendingTransition(activity, R.anim.hybrid_slide_left_in, R.anim.hybrid_slide_left_out);
            }else {
                activity.finish();
            }
        } else {
            if(deviceEventCtrl != null){
                deviceEventCtrl.clear();
            }
            // Uses onBackPressed rather than finish, so any back handling the activity overrides
            // still runs.
            activity.onBackPressed();
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return GoBackParser.class;
    }
}
