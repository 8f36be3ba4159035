/*
 * Event carrying text for the send box; append and showInputPanel stay false unless the
 * three-argument constructor sets them.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

/**
 * desc 发送常用语到发送框
 */

public class IMBottomSendMsgEvent {
    public String msg;
    public boolean append = false;
    public boolean showInputPanel = false;

    public IMBottomSendMsgEvent(String msg) {
        this.msg = msg;
    }

    public IMBottomSendMsgEvent(String msg, boolean append, boolean showInputPanel) {
        this.msg = msg;
        this.append = append;
        this.showInputPanel = showInputPanel;
    }
}
