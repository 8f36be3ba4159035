// Stand-in for the VR house-viewing chat SDK (com.dortefen.wvrchat), which is not in the tree: an
// order of a VR viewing ("ORDERINFO" with order_type "vr" or "vr_multi").
package com.dortefen.wvrchat.command;

import org.json.JSONException;
import org.json.JSONObject;

public class WVROrderCommand {
    private String orderType = "";
    private String commandType = "";
    private String orderInfo = "";

    /** Bad JSON gives an empty command. */
    public static WVROrderCommand parseOrderCommand(String json) {
        WVROrderCommand command = new WVROrderCommand();
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data != null) {
                command.orderType = data.optString("order_type");
                command.commandType = data.optString("cmd_type");
                command.orderInfo = data.optString("order_info");
            }
        } catch (JSONException e) {
            // An unparsable command stays empty.
        }
        return command;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getCommandType() {
        return commandType;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
