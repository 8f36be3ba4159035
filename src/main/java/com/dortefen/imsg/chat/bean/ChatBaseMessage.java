/*
 * Base holder for one chat message as shown in the conversation screen: the raw Message plus UI
 * state flags, parsed content fields and the user info of partner, sender and receiver. Subclasses
 * pass a fixed show-type string to the constructor to tag their kind. The refer-info getters all
 * read through getImReferInfo and return null until setImReferInfo has been given a non-null
 * value. Equality and hashing use only msg_id, so two instances with the same id and class count
 * as the same message in collections.
 */
package com.dortefen.imsg.chat.bean;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.msgprotocol.IMReferInfo;

import org.json.JSONObject;

/**
 * 会话界面所使用的消息基类
 *
 */
public class ChatBaseMessage{

    /**
     * 原始消息
     */
    public Message message;
    /**
     * 消息的状态
     */
    public int state;

    /**
     * 已读状态
     */
    public int readState;

    /**
     * 播放状态
     */
    public int playState;

    /**
     * 是否自己发送
     */
    public boolean was_me;

    /**
     * 针对文本类型的消息，此字段存储消息的原始发送内容
     */
    public String planText;

    /**
     * 关联的消息id
     */
    public long linkedMsgId;
    
    /**
     * 最新的消息id
     */
    public long lastedMsgId;

    /**
     * 消息id
     */
    public long msg_id;

    /**
     * 消息type
     */
    public String contentType;

    /**
     * Kind tag fixed by each subclass through the constructor, for example "text" or "location".
     */
    public String showType;

    /**
     * extraInfo标签内容
     */
    public String extraInfo;

    /**
     * extra标签内容
     */
    public String extra;

    /**
     * 当前客户端是否支持此消息，默认为true
     */
    public boolean isSupport = true;

    /**
     * 用于ui显示发送时间
     */
    public String showSendTime;

    /**
     * Send time, compared against System.currentTimeMillis in ModifyMessage.checkShowReEdit, so it
     * is kept in milliseconds.
     */
    public long sendtime;

    /**
     * ui是否已显示发送时间
     */
    public boolean isShowed;

    /**
     * 会话内联系人信息
     */
    public IMUserInfo parterInfo;
    /**
     * 发送者信息
     */
    public IMUserInfo senderInfo;
    /**
     * 接收者信息
     */
    public IMUserInfo receiverInfo;
    /**
     * 消息关联的来源信息
     */
    private IMReferInfo imReferInfo;

    public JSONObject originalMsg;

    public ChatBaseMessage(String showType) {
        this.showType = showType;
    }

    /**
     * 获得IMReferInfo的InfoId
     */
    public String getInfoId() {
        return getImReferInfo() != null ? getImReferInfo().getInfoId() : null;
    }

    public String getRootCateId() {
        return getImReferInfo() != null ? getImReferInfo().getrootCateId() : null;
    }

    public String getCateId() {
        return getImReferInfo() != null ? getImReferInfo().getCateId() : null;
    }

    public String getScene() {
        return getImReferInfo() != null ? getImReferInfo().getScene() : null;
    }

    public String getRole() {
        return getImReferInfo() != null ? getImReferInfo().getRole() : null;
    }

    public String getRecomlog() {
        return getImReferInfo() != null ? getImReferInfo().recomlog : null;
    }

    public String getParterId() {
        return parterInfo != null ? parterInfo.userid : null;
    }

    /**
     * Returns -1 as the source when no partner info is set, since an int cannot be null.
     */
    public int getParterSource() {
        return parterInfo != null ? parterInfo.userSource : -1;
    }

    public String getTransferInfo() {
        return getImReferInfo() != null ? getImReferInfo().transfer_info : null;
    }

    public IMReferInfo getImReferInfo() {
        return imReferInfo;
    }

    public void setImReferInfo(IMReferInfo imReferInfo) {
        this.imReferInfo = imReferInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same runtime class, so a TextMessage and a LocationMessage with equal
        // msg_id are still unequal.
        if (null == obj || getClass() != obj.getClass()) {
            return false;
        }
        ChatBaseMessage item = (ChatBaseMessage) obj;
        if (msg_id != item.msg_id) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, consistent with
        // equals; for example msg_id 0x100000001 gives 1 ^ 1 = 0.
        return (int) (msg_id ^ (msg_id >>> 32));
    }

}
