// Stand-in for the IM client SDK (com.common.gmacs), which is not served: record of an audio/video call.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONObject;

public class IMCallMsg extends IMMessage {
    /** 1 audio, 2 video, 3 ip audio, 4 ip video. */
    public int callType;
    public int durationInSeconds;
    public int finalState;

    public IMCallMsg() {
        super("call");
    }

    @Override
    public void decode(JSONObject json) {
        callType = json.optInt("call_type");
        durationInSeconds = json.optInt("duration");
        finalState = json.optInt("final_state");
        extra = json.optString("extra", null);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("call_type", callType);
            json.put("duration", durationInSeconds);
            json.put("final_state", finalState);
            json.put("extra", extra);
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getPlainText() {
        return callType == 2 || callType == 4 ? "[视频通话]" : "[语音通话]";
    }
}
