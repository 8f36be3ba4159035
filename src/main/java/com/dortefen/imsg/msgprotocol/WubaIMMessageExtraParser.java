/*
 * Filters a message's extra for the channel parser: null or empty passes through unchanged, and a
 * non-empty string that is not a JSON object becomes an empty string.
 */
package com.dortefen.imsg.msgprotocol;

import android.text.TextUtils;

import com.common.gmacs.msg.ChannelMsgParser;

import org.json.JSONObject;

/**
 * 消息的 extra 需是 JSON 对象，否则丢弃
 */
public class WubaIMMessageExtraParser implements ChannelMsgParser.ExtraParser {
    @Override
    public String parseExtra(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return extra;
        }
        try {
            // Parsed only as a check; the original string is returned.
            new JSONObject(extra);
            return extra;
        } catch (Exception e) {
            return "";
        }
    }
}
