/*
 * Handles the two kinds of forced logout: an IM connection taken over elsewhere, and a passport
 * account signed in on another device. dealAccountKickOff sets a static flag that makes every
 * later dealKickOff call return at once until resetStatus clears it, so the account dialog is not
 * followed by a second connection alert.
 */
package com.dortefen.imsg.kickoff;

import android.content.Context;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.im.activity.IMKickOutActivity;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.imsg.notification.IMNotificationManager;
import com.dortefen.imsg.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description:重复登录管理器
 */

public class KickOffManager {

    private static boolean isPassportKickOff = false;

    public static void resetStatus(){
        isPassportKickOff = false;
    }

    public static void dealKickOff() {
        dealKickOff(false);
    }

    public static void dealKickOff(boolean showKick){
        Context context = AppEnv.mAppContext;
        if (context == null || isPassportKickOff) {
            return;
        }
        // Outside IM screens, and without showKick, the user only gets a notification; otherwise
        // the alert activity is launched.
        boolean isInIM = IMLifeCycleManager.isInIM();
        if (!isInIM && !showKick) {
            ActionLogUtils.writeActionLogNC(context, "im", "dlgkickoffrecord", "false");
            IMNotificationManager.showKickOffNotification(context,
                    AppUtil.getAppName(context), "您的消息在别处连接，请重新连接！");
        } else {
            ActionLogUtils.writeActionLogNC(context, "im", "dlgkickoffrecord", "true", Boolean.toString(showKick));
            IMKickOutActivity.launchAlertKick("您的消息在别处连接，请重新连接！");
        }
        // Both branches then log the offline tip and unbind push.
        ActionLogUtils.writeActionLogNC(context, "im", "tipoffline");
        IMClient.getIMUserHandle().unbindPush();
    }

    /**
     * 通行证登陆状态冲突时显示弹框
     */
    public static void dealAccountKickOff() {
        isPassportKickOff = true;
        // The time in the message is formatted in the device's default time zone at the moment the
        // dialog is launched.
        IMKickOutActivity.launchAccountKickOff(String.format("您的账号于%s在其他端登录，请您重新登录", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss秒").format(new Date())));
    }
}
