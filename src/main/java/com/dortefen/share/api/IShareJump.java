/*
 * Navigation hooks for the share module: error page, IM chat carrying share info, WeChat binding,
 * app login, and extracting a jump protocol from an Intent and then following it.
 */
package com.dortefen.share.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dortefen.share.activity.IMContactsBean;

public interface IShareJump {

    void jumpToErrorPage(Activity activity);

    void jumpToIM(Context context, IMContactsBean bean, ShareInfoBean shareInfoBean);

    String getJumpProtocolFromIntent(Intent data);

    void doJumpByProtocol(Context context, String data);

    void jumpToBindWeChat();

    void jumpToAppLogin();
}
