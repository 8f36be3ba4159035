/*
 * Recalled-message notice: builds the line that says who withdrew a message and decides whether
 * the sender may still re-edit it.
 */
package com.dortefen.imsg.chat.bean;

import com.common.gmacs.msg.data.IMModifyMsg;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;

public class ModifyMessage extends ChatBaseMessage {
    StringBuilder sb;
    public static final long CAN_EDIT_TIME = 180000L;
    
    public ModifyMessage() {
        super("modify_msg");
    }

    /**
     * Reuses one builder per instance, cleared on each call; in group chats the name comes from
     * senderInfo, otherwise from parterInfo, falling back to a generic other-party word when that
     * is null.
     */
    public String buildShowText() {
        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.delete(0, sb.length());
        if (was_me) {
            sb.append("您");
        } else {
            IMUserInfo paterUserInfo = null;
            if (message.mTalkType == Constant.TalkType.TALKTYPE_GROUP) {
                paterUserInfo = senderInfo;
            } else {
                paterUserInfo = parterInfo;
            }
            
            if (paterUserInfo != null) {
                sb.append("\"");
                sb.append(paterUserInfo.getShowName());
                sb.append("\"");
            } else {
                sb.append("对方");
            }
        }
        sb.append("撤回了一条消息");
        return sb.toString();
    }

    /**
     * True only for own messages whose recalled original was text and whose sendtime is under
     * 180000 ms (three minutes) ago.
     */
    public boolean checkShowReEdit() {
        return was_me && message != null && message.getMsgContent() != null
                && ((IMModifyMsg) message.getMsgContent()).isOriginMessageTextType() && (System.currentTimeMillis() - sendtime < CAN_EDIT_TIME);
    }
}
