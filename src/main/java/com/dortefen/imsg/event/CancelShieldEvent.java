/*
 * Event payload with one flag, which reads false unless set.
 */
package com.dortefen.imsg.event;

/**
 * 取消屏蔽的结果
 */
public class CancelShieldEvent {
    public boolean isCancelShieldSuccess;
}
