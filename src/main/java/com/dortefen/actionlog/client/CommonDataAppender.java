/*
 * Adds shared tracking fields to a page event's extra map before logging: spm, utm_source, clinkid
 * and, when set, an access mode inside a "json" object.
 */
package com.dortefen.actionlog.client;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.actionlog.IHeaderInfo;
import com.dortefen.actionlog.utils.ActionLogSetting;
import com.dortefen.actionlog.utils.ActionLogger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 公共参数填充
 */
final class CommonDataAppender {

    static void appendCommonData(Context context, HashMap<String, Object> extraMap) {
        try {
            IHeaderInfo info = ActionLogSetting.getHeaderInfo();
            // spm and utm_source keep their value only while the expiry time lies in the future.
            // An expiry 5000 ms ahead keeps the value; an expiry already passed writes "".
            if (info.getDspSpmExpire(context) - System.currentTimeMillis() > 0) {
                extraMap.put("spm", info.getDspSpm(context));
            } else {
                extraMap.put("spm", "");
            }
            if (info.getDspUtmExpire(context) - System.currentTimeMillis() > 0) {
                extraMap.put("utm_source", info.getDspUtm(context));
            } else {
                extraMap.put("utm_source", "");
            }

            extraMap.put("clinkid", ClinkIdHelper.getClinkId());

            // accessmode is added to an existing JSONObject under "json", or to a new one when
            // that key is absent or holds another type. Any exception stops the remaining steps
            // but keeps keys already put.
            String accessMode = info.getAccessMode(context);
            if (!TextUtils.isEmpty(accessMode)) {
                JSONObject paramsJson = null;
                if (extraMap.containsKey("json")) {
                    Object obj = extraMap.get("json");
                    if (obj instanceof JSONObject) {
                        paramsJson = (JSONObject) obj;
                    }
                }
                if (paramsJson == null) {
                    paramsJson = new JSONObject();
                }
                paramsJson.put("accessmode", accessMode);
                extraMap.put("json", paramsJson);
            }
        } catch (Exception e) {
            ActionLogger.debug("withCommonsData", "-error", e);
        }
    }

}
