/*
 * Stand-in for the Megvii MegLive face-liveness SDK (com.megvii.meglive_sdk), which is not served.
 * The real SDK films the user's face with the camera and checks it with the vendor's service;
 * there is neither here. This plain stand-in keeps the protocol: preDetect accepts a non-empty
 * biz token (code 1000) and rejects an empty one (1001, the SDK's "illegal parameter"); startDetect
 * then finishes for the prepared token with code 1000 and a result JSON naming the token, or with
 * 1001 when nothing was prepared.
 */
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MegLiveManager {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_ILLEGAL_PARAMETER = 1001;

    private static final MegLiveManager INSTANCE = new MegLiveManager();

    private String preparedToken;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        callback.onPreStart();
        if (context == null || TextUtils.isEmpty(bizToken)) {
            preparedToken = null;
            callback.onPreFinish(bizToken, CODE_ILLEGAL_PARAMETER, "ILLEGAL_PARAMETER");
            return;
        }
        preparedToken = bizToken;
        callback.onPreFinish(bizToken, CODE_SUCCESS, "SUCCESS");
    }

    public void startDetect(DetectCallback callback) {
        String token = preparedToken;
        preparedToken = null;
        if (token == null) {
            callback.onDetectFinish(null, CODE_ILLEGAL_PARAMETER, "ILLEGAL_PARAMETER", null);
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("biz_token", token);
            result.put("result_code", CODE_SUCCESS);
        } catch (JSONException ignored) {
        }
        callback.onDetectFinish(token, CODE_SUCCESS, "SUCCESS", result.toString());
    }
}
