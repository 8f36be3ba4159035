package com.dortefen.newcar.base.event;

/**
 * Base of the events the new-car pages post on the Rx bus.
 */
public class BaseEvent {
}
