/*
 * Runs Runnables on one process-wide cached pool; null tasks are ignored and each call returns at
 * once.
 */
package com.dortefen.commons.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shared pool for background work.
 */
public class ThreadPoolManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void addExecuteTask(Runnable task) {
        if (task != null) {
            EXECUTOR.execute(task);
        }
    }
}
