package com.dortefen.newcar.base.event;

/**
 * Base of the events the new-car pages post on the Rx bus.
 */
public class BaseEvent {

    /**
     * What the event carries, if anything (for example the chosen city's name).
     */
    public Object data;
}
