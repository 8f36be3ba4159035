/*
 * Reads the room id, extend and running mode of a running-mode event from the JSON string in
 * eventInfo, after the base class has read the sender fields.
 */
package com.dortefen.imsg.command;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WRTCRunningModeCommand extends WRTCEventCommand {

    public static final int FOREGROUND = 1;

    public String roomId;
    public String extend;
    public int runningMode;

    @Override
    public void parseData(JSONObject data) {
        super.parseData(data);
        // eventInfo is JSON packed inside a string, so it is parsed a second time here. When it is
        // empty or invalid, the three fields keep their defaults, and runningMode is 0 when the
        // key is missing.
        if (TextUtils.isEmpty(this.eventInfo)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(this.eventInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            this.roomId = jsonObject.optString("room_id");
            this.extend = jsonObject.optString("extend");
            this.runningMode = jsonObject.optInt("runningMode");
        }
    }
}
