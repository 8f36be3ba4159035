package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

/**
 * 点击了相册
 */
public class IMBottomSendMorePicEvent {
}
