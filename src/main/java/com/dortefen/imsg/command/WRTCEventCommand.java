/*
 * Base for events from the other party. generateEventCommand picks a subclass by "event_type", and
 * parseData reads the sender and a raw "event_info" string that subclasses may parse further.
 */
package com.dortefen.imsg.command;

import android.text.TextUtils;

import org.json.JSONObject;

public class WRTCEventCommand extends WRTCCommand {

    private static final String EVENT_RUNNING_MODE = "runningMode";

    public int otherSource;
    public String otherId;
    public String eventType;
    public String eventInfo;

    /**
     * Gets the whole protocol object, not its "data" part. Only "runningMode" is recognised; any
     * other type or an empty type returns null.
     */
    public static WRTCEventCommand generateEventCommand(JSONObject jsonObject) {
        if (jsonObject != null) {
            String eventType = jsonObject.optString("event_type");
            if (TextUtils.isEmpty(eventType)) {
                return null;
            }
            WRTCEventCommand WRTCEventCommand;
            switch (eventType) {
            case EVENT_RUNNING_MODE:
                WRTCEventCommand = new WRTCRunningModeCommand();
                break;
            default:
                return null;
            }
            WRTCEventCommand.eventType = eventType;
            WRTCEventCommand.parseData(jsonObject);
            return WRTCEventCommand;
        }
        return null;
    }

    @Override
    public void parseData(JSONObject data) {
        if (data != null) {
            this.otherId = data.optString("from_id");
            // "from_source" is read as a string and parsed, so it must hold a decimal integer; a
            // missing or non-numeric value throws NumberFormatException out of parseData.
            this.otherSource = Integer.parseInt(data.optString("from_source"));
            this.eventInfo = data.optString("event_info");
        }
    }
}
