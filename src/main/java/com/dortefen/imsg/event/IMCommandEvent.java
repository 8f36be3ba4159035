/*
 * Event payload wrapping one EventCommand from the IM library, null until assigned.
 */
package com.dortefen.imsg.event;

import com.common.gmacs.parse.command.EventCommand;

/**
 * 收到的事件命令
 */
public class IMCommandEvent {
    public EventCommand command;
}
