// Stand-in for the VR house-viewing chat SDK (com.dortefen.wvrchat), which is not in the tree: a VR
// call signalled through the IM ("CALL" with call_type "vr_audio", or "VRCHAT").
package com.dortefen.wvrchat.command;

import org.json.JSONException;
import org.json.JSONObject;

public class WVRCallCommand {
    /** IMCallMsg call type of a VR call record. */
    public static final int CALL_TYPE_VR = 5;

    private WVRUserInfo senderInfo = new WVRUserInfo("", -1, "");
    private WVRUserInfo toInfo = new WVRUserInfo("", -1, "");
    private String inviteeRole = "";
    private String roomId = "";
    private String callType = "";
    private String extendInfo = "";
    private boolean isOrder;
    private boolean isInitiator;
    /** The call status, with the values of the audio/video calls (0 cancelled ... 8 connected). */
    private int vrStatus = 6;
    private int vrDuration;
    private String endDes = "";

    /** Parses a received command; this side is the callee. Bad JSON gives an empty command. */
    public static WVRCallCommand parseWRTCCommand(String json) {
        WVRCallCommand command = new WVRCallCommand();
        try {
            JSONObject object = new JSONObject(json);
            command.isOrder = "VRCHAT".equals(object.optString("name"));
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                command.senderInfo = new WVRUserInfo(data.optString("sender_id"), data.optInt("sender_source", -1),
                        data.optString("sender_role"));
                command.inviteeRole = data.optString("invitee_role");
                command.toInfo = new WVRUserInfo(data.optString("to_id"), data.optInt("to_source", -1), command.inviteeRole);
                command.roomId = data.optString("room_id");
                command.callType = data.optString("call_type", "vr_audio");
                command.extendInfo = data.optString("extend");
            }
        } catch (JSONException e) {
            // An unparsable command stays empty.
        }
        return command;
    }

    public WVRUserInfo getSenderInfo() {
        return senderInfo;
    }

    public WVRUserInfo getToInfo() {
        return toInfo;
    }

    public void setToInfo(WVRUserInfo toInfo) {
        this.toInfo = toInfo;
    }

    public String getInviteeRole() {
        return inviteeRole;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getCallType() {
        return callType;
    }

    public int getCallTypeIntValue() {
        return CALL_TYPE_VR;
    }

    public String getWVRExtendInfo() {
        return extendInfo;
    }

    public boolean isOrder() {
        return isOrder;
    }

    public boolean isInitiator() {
        return isInitiator;
    }

    /** The logged-in party: the sender for the initiator, the callee otherwise. */
    public String getSelfId() {
        return isInitiator ? senderInfo.getUserId() : toInfo.getUserId();
    }

    public int getSelfSource() {
        return isInitiator ? senderInfo.getSource() : toInfo.getSource();
    }

    public int getVRStatus() {
        return vrStatus;
    }

    public void setVRStatus(int vrStatus) {
        this.vrStatus = vrStatus;
    }

    public int getVRDuration() {
        return vrDuration;
    }

    public void setVRDuration(int vrDuration) {
        this.vrDuration = vrDuration;
    }

    public String getWRTCEndDes() {
        return endDes;
    }

    public void setWRTCEndDes(String endDes) {
        this.endDes = endDes;
    }

    /** As for audio/video calls: statuses up to 6 stay, later ones become 0 (no talk) or 3 (ended). */
    public int getWRTCFinalStatus() {
        if (vrStatus <= 6) {
            return vrStatus;
        }
        return vrDuration == 0 ? 0 : 3;
    }
}
