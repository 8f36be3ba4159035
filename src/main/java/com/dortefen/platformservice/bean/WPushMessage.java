package com.dortefen.platformservice.bean;

/**
 * A push message as IPushService receives it.
 */
public class WPushMessage {
}
