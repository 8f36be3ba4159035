package com.dortefen.imsg.msgprotocol;

/**
 * 服务端下发的常用语：needUpdate 为 1 时按 strategy 更新本地缓存
 */
public class IMQuickMsgBean {
    public int needUpdate;
    public int strategy;
    public String msg;
    public String md5code;
    public int close;
}
