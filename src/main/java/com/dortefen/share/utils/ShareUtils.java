package com.dortefen.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.dortefen.share.activity.ShareMainActivity;
import com.dortefen.share.api.IShareStateChangeCallBack;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.WubaShareInitializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Entry of the share component: share() opens the share panel with the given content, and the
 * outcome is announced with sendShareResultBroadCast.
 */
public final class ShareUtils {

    /**
     * Action of the local broadcast that carries a share result in EXTRA_RESULT: "1" success,
     * "2" cancel, "0" failure.
     */
    public static final String ACTION_SHARE_RESULT = "com.dortefen.share.action.SHARE_RESULT";
    public static final String EXTRA_RESULT = "result";

    private ShareUtils() {
    }

    public static void share(Context context, ShareInfoBean shareInfoBean) {
        ArrayList<ShareInfoBean> list = new ArrayList<>();
        list.add(shareInfoBean);
        share(context, list);
    }

    /**
     * The beans are stored as JSON for ShareMainActivity, which shows one button per platform.
     */
    public static void share(Context context, List<ShareInfoBean> shareInfoBeans) {
        if (context == null || shareInfoBeans == null || shareInfoBeans.isEmpty()) {
            return;
        }
        WubaShareInitializer.instance().getShareStorage().saveShareInfos(new Gson().toJson(shareInfoBeans));
        Intent intent = new Intent(context, ShareMainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void sendShareResultBroadCast(Context context, String result) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SHARE_RESULT);
        intent.putExtra(EXTRA_RESULT, result);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        String platform = WubaShareInitializer.instance().getShareStorage().getSharePlatform();
        for (IShareStateChangeCallBack callBack : WubaShareInitializer.instance().getIShareStateChangeCallBackList()) {
            callBack.onShareStateChanged(platform, result);
        }
    }

    /**
     * The coin-task id in a share's params JSON ({"taskid": ...}), or "".
     */
    public static String getTaskID(String params) {
        if (TextUtils.isEmpty(params)) {
            return "";
        }
        try {
            return new JSONObject(params).optString("taskid");
        } catch (Exception e) {
            return "";
        }
    }
}
