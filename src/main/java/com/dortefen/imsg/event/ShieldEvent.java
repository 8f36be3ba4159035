/*
 * Event payload with one success flag, which reads false unless set.
 */
package com.dortefen.imsg.event;

/**
 * 屏蔽的结果
 */
public class ShieldEvent {
    public boolean isShieldSucess;
}
