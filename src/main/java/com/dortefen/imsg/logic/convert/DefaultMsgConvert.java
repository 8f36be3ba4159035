package com.dortefen.imsg.logic.convert;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a message described by the server as JSON (show_type, content fields, content_type,
 * extra_info) into a list message, through the wrapper of its show type.
 */
public class DefaultMsgConvert {

    /**
     * Throws JSONException for text that is not a JSON object; returns null for an unknown show type.
     */
    public static ChatBaseMessage convertMsg(String detail) throws JSONException {
        JSONObject json = new JSONObject(detail);
        String showType = json.optString("show_type");
        IMMessage content = IMMsgWrappersManager.getInstance().parseImMessage(showType);
        content.decode(json);
        Message message = new Message();
        message.setMsgContent(content);
        message.mMsgUpdateTime = System.currentTimeMillis();
        ChatBaseMessage chatBaseMessage = IMMsgWrappersManager.getInstance().convertMsg(message, showType);
        if (chatBaseMessage != null) {
            chatBaseMessage.contentType = json.optString("content_type");
            chatBaseMessage.extraInfo = json.optString("extra_info");
        }
        return chatBaseMessage;
    }
}
