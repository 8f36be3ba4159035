package com.dortefen.imsg.event;

/**
 * 消息被判为垃圾消息，需验证
 */
public class SpamEvent {
}
