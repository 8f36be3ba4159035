/*
 * Keeps a message's refer only when it is empty or parses as a JSON object; anything else, such as
 * a JSON array or plain text, becomes an empty string.
 */
package com.dortefen.imsg.msgprotocol;

import android.text.TextUtils;

import com.common.gmacs.msg.ChannelMsgParser;

/**
 * 消息的 refer 需能解析出邀约信息或是 JSON 对象，否则丢弃
 */
public class WubaIMMessageReferParser implements ChannelMsgParser.ReferParser {
    @Override
    public String parseRefer(String refer) {
        if (TextUtils.isEmpty(refer)) {
            return refer;
        }
        try {
            new org.json.JSONObject(refer);
            return refer;
        } catch (Exception e) {
            return "";
        }
    }
}
