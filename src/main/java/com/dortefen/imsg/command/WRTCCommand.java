/*
 * Turns a protocol JSON string into a typed call or event command. The "name" key picks the
 * subclass. Call commands are then filled from the nested "data" object, while event commands are
 * built and filled in one step from the whole object.
 */
package com.dortefen.imsg.command;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WRTCCommand {

    /**
     * Returns null for invalid JSON, an empty or unknown "name", or an event the event factory
     * rejects. The parse error is only logged.
     */
    public static WRTCCommand parseWRTCCommand(String protocolInfo) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(protocolInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WRTCCommand WRTCCommand = null;
        if (jsonObject != null) {
            String cmd = jsonObject.optString("name");
            if (!TextUtils.isEmpty(cmd)) {
                switch (cmd) {
                case COMMAND_CALL:
                    WRTCCommand = new WRTCCallCommand();
                    break;
                case COMMAND_IP_CALL:
                    WRTCCommand = new WRTCIPCallCommand();
                    break;
                case COMMAND_UPDATE_EVENT:
                    // 事件命令在生成时已解析完毕
                    return WRTCEventCommand.generateEventCommand(jsonObject);
                default:
                    break;
                }
            }
            if (WRTCCommand != null) {
                // A missing "data" object reaches parseData as null, which the call command
                // ignores.
                WRTCCommand.parseData(jsonObject.optJSONObject("data"));
            }
        }
        return WRTCCommand;
    }

    public abstract void parseData(JSONObject data);

    public static final String COMMAND_CALL = "CALL";
    public static final String COMMAND_IP_CALL = "FREECALL";
    public static final String COMMAND_UPDATE_EVENT = "UPDATEEVENT";
}
