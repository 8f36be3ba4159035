/*
 * Implemented by parts that each read their own fields from the same parameter string.
 */
package com.dortefen.imsg.chatbase.params;

/**
 * 解析会话页入参(protocol 字符串)中的一部分
 */
public interface OnIMDataParamsParser {
    void onParse(String params);
}
