/*
 * Fallback IShareJump used when the host sets none. Only the error page reacts, with a toast; the
 * other jumps do nothing, and the protocol lookup returns an empty string.
 */
package com.dortefen.share.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dortefen.share.activity.IMContactsBean;

/**
 * 跳转类信息
 */

final class SimpleJumpImpl implements IShareJump {

    @Override
    public void jumpToErrorPage(Activity activity) {
        // The toast goes through whichever UI agent WubaShareInitializer holds; a null activity
        // throws here.
        WubaShareInitializer.instance().getUiAgent().showToast(activity.getApplicationContext(),"跳转异常");
    }

    @Override
    public void jumpToIM(Context context, IMContactsBean bean, ShareInfoBean shareInfoBean) {

    }

    @Override
    public String getJumpProtocolFromIntent(Intent data) {
        return "";
    }

    @Override
    public void doJumpByProtocol(Context context, String data) {

    }

    @Override
    public void jumpToBindWeChat() {

    }

    @Override
    public void jumpToAppLogin() {

    }
}
