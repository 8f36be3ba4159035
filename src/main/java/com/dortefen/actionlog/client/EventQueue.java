/*
 * Holds events logged before the SDK is initialised, in three lists guarded by the instance lock,
 * until flushAll replays them. Page events are flushed to the log service path, write events go to
 * RealtimeLogUtils and LogEvents are sent, in that order.
 */
package com.dortefen.actionlog.client;

import com.dortefen.actionlog.client.ActionLogClient.PageLogEvent;
import com.dortefen.event.model.LogEvent;

import java.util.ArrayList;
import java.util.List;

public class EventQueue {

    private final List<PageLogEvent> pendingEvents = new ArrayList<>(6);
    private final List<PageLogEvent> pendingWrites = new ArrayList<>(6);
    private final List<LogEvent> pendingListeners = new ArrayList<>(6);

    private EventQueue() {
    }

    private static class EventQueueHolder {
        private static final EventQueue INSTANCE = new EventQueue();
    }

    public static EventQueue getInstance() {
        return EventQueueHolder.INSTANCE;
    }

    public void addEvent(PageLogEvent event) {
        if (event == null) {
            return;
        }
        // The time is stamped before queueing so the event records when it was logged, not when it
        // is flushed.
        event.stampTime();
        synchronized (this) {
            pendingEvents.add(event);
        }
    }

    public void addWrite(PageLogEvent event) {
        if (event == null) {
            return;
        }
        synchronized (this) {
            pendingWrites.add(event);
        }
    }

    public void addListener(LogEvent event) {
        if (event == null) {
            return;
        }
        synchronized (this) {
            pendingListeners.add(event);
        }
    }

    /**
     * Holds the same lock as the add methods, so events added during a flush wait until it
     * finishes. Each list is cleared only after all its entries are processed, and flushed page
     * events are recycled into the pool.
     */
    public synchronized void flushAll() {
        if (!pendingEvents.isEmpty()) {
            for (PageLogEvent event : pendingEvents) {
                event.flush();
            }
            pendingEvents.clear();
        }
        if (!pendingWrites.isEmpty()) {
            RealtimeLogUtils realtimeLogUtils = RealtimeLogUtils.INSTANCE;
            for (PageLogEvent event : pendingWrites) {
                realtimeLogUtils.writeLog(event);
            }
            pendingWrites.clear();
        }
        if (!pendingListeners.isEmpty()) {
            for (LogEvent event : pendingListeners) {
                event.send();
            }
            pendingListeners.clear();
        }
    }
}
