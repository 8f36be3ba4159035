package com.dortefen.imsg.command;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Free (IP) call command ("FREECALL"): a call made outside the app, reported with its duration and
 * final state so it can be recorded in the talk.
 */
public class WRTCIPCallCommand extends WRTCCallCommand {

    public int duration;     // 通话时长，秒
    public int msg_status;   // 通话的最终状态

    WRTCIPCallCommand() {
    }

    /**
     * The extend sent with the final state of a free call: the call's own extend (kept when it is a
     * JSON object) plus its duration and final status.
     */
    public static String getExtends(int durationInSeconds, int status, String extend) {
        JSONObject extendData = null;
        if (!TextUtils.isEmpty(extend)) {
            try {
                extendData = new JSONObject(extend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (extendData == null) {
            extendData = new JSONObject();
        }
        try {
            extendData.put("duration", durationInSeconds);
            extendData.put("msg_status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extendData.toString();
    }

    @Override
    public void parseData(JSONObject data) {
        super.parseData(data);
        if (data != null) {
            this.duration = data.optInt("duration");
            this.msg_status = data.optInt("msg_status");
        }
    }

    @Override
    public String toString() {
        return "IPCallCommand{" + super.toString() + ", duration=" + duration + ", msg_status=" + msg_status + '}';
    }
}
