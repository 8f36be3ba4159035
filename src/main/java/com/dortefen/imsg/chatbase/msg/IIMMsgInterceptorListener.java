/*
 * Declares one callback that takes an IMMessage and returns a boolean result.
 */
package com.dortefen.imsg.chatbase.msg;

import com.common.gmacs.msg.IMMessage;

/**
 * 原子化消息拦截器
 */
public interface IIMMsgInterceptorListener {
    boolean onInterceptMessage(IMMessage imMessage);
}
