/*
 * Hands each incoming show type to the shared IMMsgWrappersManager instance and returns whatever
 * content object it gives for that type.
 */
package com.dortefen.imsg.msgprotocol;

import com.common.gmacs.msg.ChannelMsgParser;
import com.common.gmacs.msg.IMMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;

/**
 * 为收到的消息按 show type 新建内容对象；未注册的类型得到 IMUnSupportMsg
 */
public class WubaIMMessageParser implements ChannelMsgParser.MsgParser {
    @Override
    public IMMessage parseMsg(String showType) {
        return IMMsgWrappersManager.getInstance().parseImMessage(showType);
    }
}
