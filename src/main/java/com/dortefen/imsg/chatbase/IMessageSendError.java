package com.dortefen.imsg.chatbase;

/**
 * 发送失败时需要页面展示的提示
 */
public interface IMessageSendError {
    void showSpamTip(String spamDescr);

    void showSheildFriendTip();

    void showSheildByFriendTip();
}
