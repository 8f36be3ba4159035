package com.dortefen.wbrouter.core.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the router's worker threads and keeps them from holding the process open.
 */
public class DefaultThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "WBRouter task-thread-" + poolNumber.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
