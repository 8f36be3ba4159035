/*
 * Event carrying the list of quick-reply beans used to refresh the quick-reply list; the
 * constructor stores the given list reference as is.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

import com.dortefen.imsg.chat.quickreply.IMQuickReplyBean;

import java.util.List;

/**
 * desc 刷新常用语的列表
 */

public class IMBottomQuickListUpdataEvent {
    public List<IMQuickReplyBean> quickMsgs;

    public IMBottomQuickListUpdataEvent(List<IMQuickReplyBean> msgList) {
        this.quickMsgs = msgList;
    }
}
