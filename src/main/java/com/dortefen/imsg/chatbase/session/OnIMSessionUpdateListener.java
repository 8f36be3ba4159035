/*
 * Single-callback contract whose payload type is left as Object for the receiver to check.
 */
package com.dortefen.imsg.chatbase.session;

/**
 * 会话数据(用户信息、群信息、邀约信息等)更新时回调
 */
public interface OnIMSessionUpdateListener {
    void onIMSessionUpdate(Object t);
}
