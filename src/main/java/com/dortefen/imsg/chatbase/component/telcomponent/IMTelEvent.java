package com.dortefen.imsg.chatbase.component.telcomponent;

/**
 * 打电话：type 0 用 telAction 拨打，1 获取 400 号码，2 弹出拨打选择
 */
public class IMTelEvent {
    public int type;
    public String telAction;
}
