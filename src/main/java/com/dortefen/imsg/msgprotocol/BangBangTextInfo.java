/*
 * Carries no logic; callers fill both fields directly.
 */
package com.dortefen.imsg.msgprotocol;

/**
 * 帮帮文本解析结果：展示文字与当前版本是否支持
 */
public class BangBangTextInfo {
    public String text;
    public boolean isSupport;
}
