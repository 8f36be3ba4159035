/*
 * Holds one call signal: who is calling whom, the room, the call type and an "extend" JSON string.
 * Outgoing calls are built by the two static factories, which set isInitiator to true. Incoming
 * ones are made by WRTCCommand.parseWRTCCommand and filled by parseData, which sets it to false.
 * The mixed-audio flag travels inside "extend" as the key "isMix" with value "1", and
 * isMixed(String) reads it back.
 */
package com.dortefen.imsg.command;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WRTCCallCommand extends WRTCCommand {

    /**
     * Only parseData fills these two, so commands built by the factories leave them null.
     */
    private String senderName;
    private String senderAvatar;

    /**
     * Values for callType; parseData copies whatever "call_type" holds without checking it against
     * these.
     */
    public static final String CALL_TYPE_VIDEO = "video";
    public static final String CALL_TYPE_AUDIO = "audio";
    public static final String CALL_TYPE_IP = "freecall";

    public boolean isInitiator;    // 是否是主动呼叫的一方
    public String toId;             // 被呼叫一方的 userId
    public String senderId;       // 主动呼叫一方的 userId
    public String toAvatar;
    public String toName;
    public int toSource;
    public int senderSource;
    public long cmdId;
    public String roomId;
    public long createTime;
    public String callType; // 呼叫的类型（视频，语音）
    /**
     * A JSON object serialized as a string, or an empty string when parsed from data without the
     * key.
     */
    public String extend; // 预留字段，拓展用
    public boolean isMixed; // 是否混音

    /**
     * Package-private, so outside code gets instances only through the factories or the parser.
     */
    WRTCCallCommand() {
    }

    public String getToId() {
        return toId;
    }

    public int getToSource() {
        return toSource;
    }

    public String getToName() {
        return toName;
    }

    public String getToAvatar() {
        return toAvatar;
    }

    public String getSenderId() {
        return senderId;
    }

    public int getSenderSource() {
        return senderSource;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public long getCmdId() {
        return cmdId;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtend() {
        return extend;
    }

    /**
     * 获取最基础初始化的音频CallCommand。
     *
     * @param senderId      发起呼叫的用户id
     * @param senderSource  发起呼叫的用户source
     * @param otherId       被呼叫的用户id
     * @param otherSource   被呼叫的用户source
     * @param otherAvatar   被呼叫的用户头像
     * @param otherNickName 被呼叫的用户昵称
     * @param extend        扩展数据，会在里面带上混音标记
     */
    public static WRTCCallCommand getInitiatorMixedAudioCallCommand(String senderId, int senderSource, String otherId,
        int otherSource, String otherAvatar, String otherNickName,
        String extend) {
        // cmdId, roomId and createTime keep their defaults (0, null, 0) until something else sets
        // them.
        WRTCCallCommand callCommand = new WRTCCallCommand();
        callCommand.callType = CALL_TYPE_AUDIO;
        callCommand.isMixed = true; // 混音版本
        callCommand.isInitiator = true; // 主动发起呼叫的一方
        callCommand.toId = otherId;
        callCommand.toSource = otherSource;
        callCommand.toAvatar = otherAvatar;
        callCommand.toName = otherNickName;
        callCommand.senderId = senderId;
        callCommand.senderSource = senderSource;
        // An empty or null extend yields {"isMix":"1"}. A JSON extend such as {"a":2} keeps its
        // keys and gains "isMix":"1". If extend is not valid JSON the exception is logged and
        // extend stays null, even though isMixed is already true.
        if (TextUtils.isEmpty(extend)) {
            try {
                JSONObject extendData = new JSONObject();
                extendData.put("isMix", "1");
                callCommand.extend = extendData.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject extendData = new JSONObject(extend);
                extendData.put("isMix", "1");
                callCommand.extend = extendData.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return callCommand;
    }


    /**
     * 获取最基础初始化的CallCommand。
     *
     * @param senderId       发起呼叫的用户id
     * @param senderSource   发起呼叫的用户source
     * @param otherId        被呼叫的用户id
     * @param otherSource    被呼叫的用户source
     * @param otherAvatar    被呼叫的用户头像
     * @param otherNickName  被呼叫的用户昵称
     * @param extend         扩展数据
     */
    public static WRTCCallCommand getInitiatorCallCommand(String callType, String senderId, int senderSource,
        String otherId, int otherSource, String otherAvatar,
        String otherNickName, String extend) {
        // Unlike the mixed factory, this one leaves isMixed false and stores extend untouched,
        // with no "isMix" key added.
        WRTCCallCommand callCommand = new WRTCCallCommand();
        callCommand.callType = callType;
        callCommand.isInitiator = true; // 主动发起呼叫的一方
        callCommand.toId = otherId;
        callCommand.toSource = otherSource;
        callCommand.toAvatar = otherAvatar;
        callCommand.toName = otherNickName;
        callCommand.senderId = senderId;
        callCommand.senderSource = senderSource;
        callCommand.extend = extend;
        return callCommand;
    }

    /**
     * Returns true only when extend parses as JSON and its "isMix" value reads as the string "1".
     * Empty input, invalid JSON, a missing key or any other value gives false.
     */
    public static boolean isMixed(String extend) {
        if (TextUtils.isEmpty(extend)) {
            return false;
        }
        JSONObject extendData = null;
        try {
            extendData = new JSONObject(extend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String isMixed = extendData != null ? extendData.optString("isMix") : "";
        return isMixed.equals("1");
    }

    @Override
    public void parseData(JSONObject data) {
        // A null data object leaves every field as it was. Missing keys come back as "" for
        // strings and 0 for numbers.
        if (data != null) {
            this.isInitiator = false;
            this.senderId = data.optString("sender_id");
            this.senderSource = data.optInt("sender_source");
            this.senderName = data.optString("sender_name");
            this.senderAvatar = data.optString("sender_url");
            this.toId = data.optString("to_id");
            this.toSource = data.optInt("to_source");
            this.toName = data.optString("to_name");
            this.toAvatar = data.optString("to_url");
            this.cmdId = data.optLong("cmd_id");
            this.roomId = data.optString("room_id");
            this.createTime = data.optLong("create_time");
            this.callType = data.optString("call_type");
            this.extend = data.optString("extend");
            // isMixed is derived from the freshly read extend rather than from a separate field in
            // data.
            this.isMixed = isMixed(extend);
        }
    }

    @Override
    public String toString() {
        // The to* fields are printed under "other" labels.
        return "CallCommand{" +
            "isInitiator=" + isInitiator +
            ", otherId='" + toId + '\'' +
            ", otherSource=" + toSource +
            ", otherName='" + toName + '\'' +
            ", otherAvatar='" + toAvatar + '\'' +
            ", senderId='" + senderId + '\'' +
            ", senderSource='" + senderSource + '\'' +
            ", senderName='" + senderName + '\'' +
            ", senderAvatar='" + senderAvatar + '\'' +
            ", cmdId=" + cmdId +
            ", roomId='" + roomId + '\'' +
            ", createTime=" + createTime +
            ", callType='" + callType + '\'' +
            ", extend='" + extend + '\'' +
            ", isMixed=" + isMixed +
            '}';
    }
}
