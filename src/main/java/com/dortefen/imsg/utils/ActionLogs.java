/*
 * Static helpers that shape IM logging calls for ActionLogUtils: they fill in the app context from
 * AppEnv, default empty categories to -, and turn call messages, sessions or key lists into the
 * string or map arguments that library takes. The recordService and recordServerCard overloads
 * funnel into the map form, under page type servicenotice unless another is passed.
 */
package com.dortefen.imsg.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.chat.bean.AbsUniversalCardMessage;
import com.dortefen.imsg.chat.bean.CallMessage;
import com.dortefen.imsg.chatbase.session.IMSession;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * IM 埋点
 */
public class ActionLogs {

    public static void actionLog(String pageType, String actionType, String... params) {
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, pageType, actionType, params);
    }

    /**
     * 通话消息的展示(0)与点击(1)
     */
    public static void actionLog(CallMessage message, int type) {
        if (message == null) {
            return;
        }
        // callType 2 or 4 logs as video, any other as voice; callType 1 with type 1 writes voice,
        // recordclick and the finalState text.
        String media = message.callType == 2 || message.callType == 4 ? "video" : "voice";
        actionLog(media, type == 0 ? "recordshow" : "recordclick", String.valueOf(message.finalState));
    }

    public static void performanceActionLog(String pageType, String actionType) {
        // The current time in milliseconds is the only parameter.
        actionLog(pageType, actionType, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * params 为 json 参数，其后的 extras 依次追加
     */
    public static void writeActionLog(Context context, String pageType, String actionType, String cate, JSONObject params, String... extras) {
        // params, as its JSON text or empty, goes first, then each extra in order; two extras make
        // an array of three.
        String[] all = new String[1 + (extras == null ? 0 : extras.length)];
        all[0] = params == null ? "" : params.toString();
        for (int i = 1; i < all.length; i++) {
            all[i] = extras[i - 1];
        }
        ActionLogUtils.writeActionLog(context, pageType, actionType, TextUtils.isEmpty(cate) ? "-" : cate, all);
    }

    /**
     * 以 cateid 与会话类型记录
     */
    public static void recordCateIdAndType(String pageType, String actionType, IMSession session) {
        // A null session or empty cate id logs -; the type is 1 only for a group talk, else 0.
        String cate = session == null || TextUtils.isEmpty(session.mCateId) ? "-" : session.mCateId;
        String type = session != null && session.isGroupTalk ? "1" : "0";
        ActionLogUtils.writeActionLog(AppEnv.mAppContext, pageType, actionType, cate, type);
    }

    /**
     * 服务号相关埋点
     */
    public static void recordService(String actionType, String serviceId) {
        recordService("servicenotice", actionType, java.util.Collections.singletonList("serviceid"),
                java.util.Collections.singletonList(serviceId));
    }

    /**
     * keys 与 values 按下标一一对应
     */
    public static void recordService(String pageType, String actionType, List<String> keys, List<?> values) {
        HashMap<String, Object> map = new HashMap<>();
        if (keys != null && values != null) {
            // Stops at the shorter list, so unmatched keys or values are dropped; values are
            // stored through String.valueOf, so null becomes the text null.
            for (int i = 0; i < keys.size() && i < values.size(); i++) {
                map.put(keys.get(i), String.valueOf(values.get(i)));
            }
        }
        ActionLogUtils.writeActionLogWithMap(AppEnv.mAppContext, pageType, actionType, "-", map);
    }

    /**
     * 服务号卡片的展示与点击
     */
    public static void recordServerCard(AbsUniversalCardMessage msg, String serviceId, String action) {
        if (msg == null) {
            return;
        }
        // The action is appended to card, so click gives cardclick, and the message's log param is
        // sent as msglogparams.
        recordService("servicenotice", "card" + action, java.util.Arrays.asList("serviceid", "msglogparams"),
                java.util.Arrays.asList(serviceId, msg.getLogParam()));
    }
}
