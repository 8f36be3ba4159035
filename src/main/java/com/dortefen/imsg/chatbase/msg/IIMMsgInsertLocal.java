/*
 * Contract for inserting messages that are stored only locally in the current chat. It covers
 * text, tips-click and arbitrary IM messages, with optional refer and extra data. It also covers
 * listener registration for insert results, switching the page source, and teardown.
 */
package com.dortefen.imsg.chatbase.msg;

import com.common.gmacs.msg.IMMessage;
import com.dortefen.imsg.msgprotocol.WubaIMTipsClickMsg;

/**
 * 只存在本地、不发给对方的消息；sender 为 "2" 时记为自己发出，否则记为对方发出
 */
public interface IIMMsgInsertLocal {
    void registerInsertListener(IIMMsgInsertLocalListener listener);

    void unregisterInsertListener(IIMMsgInsertLocalListener listener);

    boolean insertTextMsg(String text, String sender);

    boolean insertTextMsg(String text, String extra, String sender);

    boolean insertLocalTipsClick(WubaIMTipsClickMsg msg, String sender);

    boolean insertLocalTipsClick(WubaIMTipsClickMsg msg, String refer, String sender);

    @Deprecated
    boolean insertLocalTip(String tip);

    boolean insertMsg(IMMessage imMessage, String sender);

    boolean insertMsg(IMMessage imMessage, String sender, String refer);

    void onDestroy();

    void setCurrentPageSource(String source);
}
