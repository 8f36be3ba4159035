/*
 * Event payload with one flag, which reads false unless set.
 */
package com.dortefen.imsg.event;

/**
 * 对方是否在黑名单中
 */
public class JudgeShieldEvent {
    public boolean isInBlackList;
}
