/*
 * Builds and sends action logs; every overload funnels into the seven-argument writeActionLog.
 * That method resolves a category through CateIdStrategy, prints a debug summary, and attaches a
 * "json" entry built from the shared GlobalCacheLogKV map with a from_code value. It then hands
 * the log to either the real-time local logger or the platform action log service. The realTimeLog
 * flag chooses the destination, and null params become an empty array before either call.
 */
package com.dortefen.newcar.base.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dortefen.actionlog.client.RealtimeLogUtils;
import com.dortefen.newcar.base.actionlog.GlobalCacheLogKV;
import com.dortefen.newcar.base.service.CateIdStrategy;
import com.dortefen.newcar.base.service.NewCarConfigStrategy;
import com.dortefen.platformservice.PlatFormServiceRegistry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewCarActionLogUtils {
    private static Gson gson = new Gson();

    public static void writeActionLog(Context context, String pageType, String actionType, String metacate) {
        writeActionLog(context, pageType, actionType, metacate, new String[0]);
    }

    public static void writeActionLog(boolean realTimeLog, Context context, String pageType, String actionType, String metacate, HashMap<String, Object> map, String... params) {

        String cate = CateIdStrategy.getCateId(pageType, metacate);

        try {
            StringBuilder sb1 = new StringBuilder();
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    sb1.append(entry.getKey()).append("=").append(entry.getValue()).append(", ");
                }
            }
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                for (String param : params) {
                    sb.append(param).append(",");
                }
            }
            // The debug output sits inside try/catch so that a failing toString on a map value
            // cannot stop the log from being written.
            Log.d("NewCarActionLogUtils:", "pagetype=" + pageType + "\n" +
                    "actiontype=" + actionType + "\n" +
                    "cate=" + cate + "\n" +
                    "map:" + sb1.toString() + "\n" +
                    "params:" + sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject;
        // from_code falls back to NewCarConfigStrategy.mFromCode in both branches: with no map, a
        // null mFromCode becomes "", while in the map branch an empty or absent from_code uses
        // mFromCode as it is.
        String from_code = "";
        if (map == null) {
            map = new HashMap<>();
            try {
                String pagetype = NewCarConfigStrategy.mFromCode != null ? NewCarConfigStrategy.mFromCode : from_code;
                // This writes into the shared global map, so from_code stays there and is seen by
                // later calls until it is overwritten.
                GlobalCacheLogKV.INSTANCE.getKvMap().put("from_code", pagetype);
                jsonObject = new JSONObject(GlobalCacheLogKV.INSTANCE.getKvMap());
            } catch (Exception e) {
                e.printStackTrace();
                // If building the JSON fails, the log is still sent, with an empty object.
                jsonObject = new JSONObject();
            }
            map.put("json", jsonObject);
        } else {
            // The caller's map is changed: from_code is removed here so it is not sent as its own
            // field, and a "json" entry is added below; e.g. {"from_code": "home", "id": 5} leaves
            // as {"id": 5, "json": {..., "from_code": "home"}}.
            if (map.containsKey("from_code")) {
                from_code = String.valueOf(map.get("from_code"));
                map.remove("from_code");
            }
            try {
                String pagetype = from_code.isEmpty() ? NewCarConfigStrategy.mFromCode : from_code;
                GlobalCacheLogKV.INSTANCE.getKvMap().put("from_code", pagetype);
                jsonObject = new JSONObject(GlobalCacheLogKV.INSTANCE.getKvMap());
            } catch (Exception e) {
                e.printStackTrace();
                jsonObject = new JSONObject();
            }
            map.put("json", jsonObject);
        }

        if (params == null) {
            params = new String[0];
        }

        // Only the real-time path also receives "-", passed right after cate.
        if (realTimeLog) {
            RealtimeLogUtils.INSTANCE.writeLocalActionLog(context, pageType, actionType, cate, "-", map, params);
        } else {
            PlatFormServiceRegistry.getIActionLogService().writeActionLogWithMap(context, pageType, actionType, cate, map, params);
        }
    }

    public static void writeActionLog(Context context, String pageType, String actionType, String metacate, String... params) {
        // Null params become an empty array and the map is null, so the json entry comes only from
        // the global map.
        writeActionLog(false, context, pageType, actionType, metacate, null, params == null ? new String[0] : params);
    }


    /**
     * params pass through unchanged; a null array is replaced inside the main method.
     */
    public static void writeActionLog(Context context, String pageType, String actionType, String metacate, HashMap<String, Object> map, String... params) {
        writeActionLog(false, context, pageType, actionType, metacate, map, params);
    }

    public static void writeRealTimeActionLog(Context context, String pageType, String actionType, String metacate, String... params) {
        writeActionLog(true, context, pageType, actionType, metacate, null, params == null ? new String[0] : params);
    }

    public static void writeRealTimeActionLog(Context context, String pageType, String actionType, String metacate, HashMap<String, Object> map, String... params) {
        writeActionLog(true, context, pageType, actionType, metacate, map, params == null ? new String[0] : params);
    }
}
